/*
 * Feeds NavigationEventLogger step and distance calls under a clock the test moves by hand. It
 * then reads the HUD state that the logger publishes to the holder handed out by the stub
 * controller. buildEvent reports recording only after the orchestrator events setting is turned
 * on, and then gives a session path under filesDir.
 */
package com.google.android.libraries.navigation.internal.ca

import com.google.android.libraries.navigation.internal.acb.NavigationHudController
import com.google.android.libraries.navigation.internal.ka.Settings
import com.google.android.libraries.navigation.internal.ka.StringKeys
import com.google.android.libraries.navigation.internal.nq.Clock
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The orchestrator's HUD state: step and distance latencies with their maxima; a recorded session when enabled. */
@RunWith(RobolectricTestRunner::class)
class NavigationEventLoggerTest {
    @Test
    fun stepsAndDistanceUpdatesReachTheHudState() {
        val context = RuntimeEnvironment.getApplication()
        val settings = Settings(context)
        var now = 1_000L
        val hud = ObservableStateHolder()
        // The clock reads the local var now, so each reassignment below moves the logger's time.
        val logger = NavigationEventLogger(settings, context, object : Clock {
            override fun now() = Instant.ofEpochMilli(now)
        }, object : NavigationHudController {
            override fun getStateHolder() = hud
        })

        logger.start()
        logger.onStepCompleted()
        now = 1_600L
        logger.onStepCompleted()
        now = 1_800L
        logger.onStepCompleted()
        logger.onDistanceUpdated(40)
        logger.onDistanceUpdated(25)
        // The numbers follow from the calls. Step calls come at 1,000, 1,600 and 1,800, giving
        // gaps of 600 and 200: 200 is the last gap, 600 the largest and 3 the step count. The
        // distances 40 then 25 give 25 as the last, 2 calls and 40 as the largest.
        assertEquals(NavigationHudState(false, 200, 3, 600, 25, 2, 40), hud.getObservableState().value)
        assertFalse(logger.buildEvent().recording)

        // buildEvent reads the setting at each call, so the same logger reports recording once the
        // setting flips.
        settings.setBoolean(StringKeys.NAVIGATION_ORCHESTRATOR_EVENTS_ENABLED, true)
        val event = logger.buildEvent()
        assertTrue(event.recording)
        assertTrue(event.sessionPath.startsWith(context.filesDir.path + "/navigation_orchestrator_events_"))
    }
}
