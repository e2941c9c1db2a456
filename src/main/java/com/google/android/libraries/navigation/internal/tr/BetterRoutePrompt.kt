/*
 * Wraps a better-route suggestion as a prompt that shows up both as an a_2 and as an h_2. It holds
 * the prompt details, the route list, the suggested route and an expiry instant, and answers every
 * override from those values or from constants. Hints come from the details, with defaults when
 * nested values are absent. It reports a fixed 10-second timeout and the BETTER_ROUTE type.
 */
package com.google.android.libraries.navigation.internal.tr

import com.google.android.libraries.navigation.internal.aid.jm_2
import com.google.android.libraries.navigation.internal.aid.jt
import com.google.android.libraries.navigation.internal.aid.ld_2
import com.google.android.libraries.navigation.internal.bf.bf_2
import com.google.android.libraries.navigation.internal.bf.bg_2
import com.google.android.libraries.navigation.internal.ur.h_2
import java.time.Duration
import java.time.Instant

/**
 * Navigation prompt for a better route.
 */
internal class BetterRoutePrompt(
    betterRoutePromptDetails: ld_2,
    routeList: bg_2,
    betterRoute: bf_2,
    expirationTime: Instant,
) :
    a_2(),
    h_2 {
    private val betterRoutePromptDetails: ld_2 = betterRoutePromptDetails
    private val routeList: bg_2 = routeList
    val betterRoute: bf_2 = betterRoute
    private val expirationTime: Instant = expirationTime

    override fun k(): jm_2 {
        // Falls back to jt.l when the details have no d, then to jm_2.f when its i is null, so k()
        // never returns null.
        var hints: jm_2? = (betterRoutePromptDetails.d ?: jt.l).i
        if (hints == null) {
            hints = jm_2.f
        }
        return hints
    }

    override fun m(): bg_2 {
        return this.routeList
    }

    override fun n(): bf_2 {
        // Asks the stored route list for its route through i(); unlike o(), this is not the
        // suggested betterRoute.
        return routeList.i()
    }

    override fun o(): bf_2 {
        return this.betterRoute
    }

    override fun b(): Instant {
        return expirationTime
    }

    override fun f(): Duration {
        return BETTER_ROUTE_PROMPT_TIMEOUT
    }

    override fun i(): Boolean {
        return true
    }

    override fun j(): Boolean {
        return false
    }

    override fun l(): Boolean {
        return false
    }

    override fun h(): p_2 {
        return p_2.BETTER_ROUTE
    }

    companion object {
        /**
         * The timeout that f() reports is fixed and separate from expirationTime, which is
         * supplied per instance.
         */
        private val BETTER_ROUTE_PROMPT_TIMEOUT: Duration = Duration.ofSeconds(10)
    }
}
