/*
 * Carries one reopen-road-closure prompt: the incident id, the traversed path, whether the
 * incident was on or off the navigation route, the road name and the title, plus an expiry
 * instant. Its overrides report a fixed 10-second timeout, false for i() and j(), and the
 * REOPEN_ROAD_CLOSURE type.
 */
package com.google.android.libraries.navigation.internal.tr

import com.google.android.libraries.navigation.internal.ow.ad_2
import java.time.Duration
import java.time.Instant

/**
 * Navigation prompt for a reopen road closure event.
 */
class ReopenClosurePrompt
    internal constructor(
        val incidentId: Long,
        val traversalPath: ad_2,
        val closureTraversalRouteStatus: e_2,
        val roadName: String?,
        val promptTitle: String?,
        promptExpirationTime: Instant,
    ) : a_2() {
        // Kept private and exposed only through b().
        private val expirationTime: Instant = promptExpirationTime

        override fun b(): Instant {
            return expirationTime
        }

        override fun f(): Duration {
            return REOPEN_CLOSURE_PROMPT_TIMEOUT
        }

        override fun i(): Boolean {
            return false
        }

        override fun j(): Boolean {
            return false
        }

        override fun h(): p_2 = p_2.REOPEN_ROAD_CLOSURE
        companion object {
            private val REOPEN_CLOSURE_PROMPT_TIMEOUT: Duration = Duration.ofSeconds(10)
        }
    }
