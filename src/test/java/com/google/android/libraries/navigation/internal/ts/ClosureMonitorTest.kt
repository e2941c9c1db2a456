/*
 * Tests two road closure features on a two-point route from at(0.0) to at(1000.0) that carries one
 * closure alert. ClosureMonitor gets guidance states and a location that the test moves. It emits
 * a single ReopenClosurePrompt only after the updates have run inside the closure and then past
 * it, carrying the incident's id, road name, title and traversal path. RoadClosureReporter builds
 * a report of the route ahead, limited in length and stamped by the test clock, or null near the
 * route's end. Both are given a lambda that runs each task on the calling thread.
 */
package com.google.android.libraries.navigation.internal.ts

import com.google.android.libraries.navigation.internal.agn.UgcParameters
import com.google.android.libraries.navigation.internal.agn.pf_2
import com.google.android.libraries.navigation.internal.agn.pq
import com.google.android.libraries.navigation.internal.aid.aj_2
import com.google.android.libraries.navigation.internal.aid.er
import com.google.android.libraries.navigation.internal.aid.ff_2
import com.google.android.libraries.navigation.internal.aid.fo_2
import com.google.android.libraries.navigation.internal.aid.fw
import com.google.android.libraries.navigation.internal.aid.gy
import com.google.android.libraries.navigation.internal.bf.RouteAlerts
import com.google.android.libraries.navigation.internal.bf.bf_2
import com.google.android.libraries.navigation.internal.dv.t_2
import com.google.android.libraries.navigation.internal.ow.ad_2
import com.google.android.libraries.navigation.internal.ow.x_2
import com.google.android.libraries.navigation.internal.sz.f_2
import com.google.android.libraries.navigation.internal.ta.GuidanceState
import com.google.android.libraries.navigation.internal.ta.e_2
import com.google.android.libraries.navigation.internal.tp.RoadClosureReporter
import com.google.android.libraries.navigation.internal.tr.ReopenClosurePrompt
import com.google.android.libraries.navigation.internal.tr.a_2
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Road closures: a reopen prompt once the user has driven through a closed stretch; the stretch ahead reported. */
class ClosureMonitorTest {
    /**
     * Only the second coordinate changes with the argument, so every point lies on one line.
     */
    private fun at(meters: Double) = x_2(48.0, 11.0 + meters / 74_403.0)
    private val now = Instant.parse("2026-01-01T10:00:00Z")
    /**
     * a() always gives the fixed now and d() gives 0, so the prompt and report times can be
     * checked exactly.
     */
    private val clock = object : com.google.android.libraries.navigation.internal.nq.a_2 {
        override fun a() = now
        override fun d() = 0L
    }
    private val closure = er().apply {
        f = fw.u
        b = 22
        c = fo_2().apply { d = 1; k = ff_2().apply { b = 100; c = 50; d = 0 } }
        n = listOf(gy().apply { c = aj_2().apply { b = "Main St" } })
        incidentId = 7L
        title = "Road closed"
    }
    private val route = bf_2(ad_2.c(listOf(at(0.0), at(1000.0))), 0, RouteAlerts(listOf(closure), emptyList()))

    @Test
    fun drivingThroughAClosureOnTheRouteAsksWhetherItReopened() {
        val states = f_2()
        var location = at(0.0)
        val prompts = mutableListOf<a_2>()
        // The location lambda reads the var location, so each update reports the position set in
        // the loop. Emitted prompts are collected in order.
        val monitor = ClosureMonitor(
            { it.run() }, states, { t_2(location, true) }, { prompts += it },
            object : com.google.android.libraries.navigation.internal.eu.y_2 {}, { pq() },
            object : com.google.android.libraries.navigation.internal.ka.f_2 {}, clock,
        )
        monitor.a()
        // Three updates inside the closure before it counts, three outside before it ends.
        for (meters in listOf(110, 115, 120, 125, 130, 135, 200, 205)) {
            location = at(meters.toDouble())
            states.publish(e_2(false, GuidanceState(route, true, meters)))
        }
        // After all eight updates there is no prompt yet; the update at 210, the third past 200,
        // produces the one prompt.
        assertTrue(prompts.isEmpty())
        states.publish(e_2(false, GuidanceState(route, true, 210)))

        val prompt = prompts.single() as ReopenClosurePrompt
        assertEquals(7L, prompt.incidentId)
        assertEquals("Main St", prompt.roadName)
        assertEquals("Road closed", prompt.promptTitle)
        assertEquals(com.google.android.libraries.navigation.internal.tr.e_2.ON_NAV_ROUTE, prompt.closureTraversalRouteStatus)
        // About 15 m matches the span from 120 to 135, the inside updates that follow the third.
        assertEquals(15.0, prompt.traversalPath.o(), 0.5)
        assertEquals(now.plusSeconds(5), prompt.b())

        // After monitor.b(), a new update inside the closure adds no prompt.
        monitor.b()
        states.publish(e_2(false, GuidanceState(route, true, 120)))
        assertEquals(1, prompts.size)
    }

    @Test
    fun theReportCoversTheRouteAheadUpToItsLimit() {
        val states = f_2()
        // The a value of 500 matches the length the report comes out at below.
        val params = UgcParameters().apply { m = pf_2().apply { a = 500; b = 30 } }
        val reporter = RoadClosureReporter(states, { it.run() }, clock, com.google.android.libraries.navigation.internal.gt.c_2(params, com.google.android.libraries.navigation.internal.agn.ClientParameters()), object : com.google.android.libraries.navigation.internal.eu.y_2 {})
        val state = object : com.google.android.libraries.navigation.internal.ur.f_2 {}

        states.publish(e_2(false, GuidanceState(route, true, 400)))
        // From 400 the report covers 500 m of the route ahead and is stamped with the clock's now.
        // At 995 buildReport returns null.
        val report = reporter.buildReport(state)!!
        assertEquals(500.0, report.polyline.o(), 1.0)
        assertEquals(now, report.timestamp)

        states.publish(e_2(false, GuidanceState(route, true, 995)))
        assertNull(reporter.buildReport(state))
    }
}
