/*
 * Polls a TTS generator until a speech alert is ready, then completes a future-adapter completer
 * with the result. run first waits p_2.g. It then checks readiness through controller.c up to
 * p_2.m(timeout) times, sleeping p_2.h between checks. On the first ready check it fetches the
 * alert, logs it through controller.h and lets controller.j build the result. If no check
 * succeeds, it records a timeout value on the ap.aj counter and completes with DEADLINE_EXCEEDED.
 */
package com.google.android.libraries.navigation.internal.cb

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.android.libraries.navigation.internal.lq.ak_2
import com.google.android.libraries.navigation.internal.lt.al_2
import com.google.android.libraries.navigation.internal.lt.ap
import java.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

/**
 * Polls the TTS generator of [controller] until [speechMessage] is ready or the number of polls
 * derived from [timeout] runs out, then completes [completer] with the result.
 */
internal class o_2(
    private val controller: p_2,
    private val timeout: Duration,
    private val speechMessage: com.google.android.libraries.navigation.internal.xf.d,
    private val clearcutLogger: com.google.android.libraries.navigation.internal.lr.c_2,
    private val completer: CallbackToFutureAdapter.Completer<com.google.android.libraries.navigation.internal.by.a_2>,
) {

    suspend fun run() {
        val delaySinceLastQuery = p_2.g
        delay(
            delaySinceLastQuery.seconds.toDuration(DurationUnit.SECONDS) +
                delaySinceLastQuery.nano.toDuration(DurationUnit.NANOSECONDS),
        )
        // With the 100 ms interval, a 1 s timeout gives 10 checks, and any timeout under 100 ms
        // still gives exactly one.
        val timeoutCount = p_2.m(timeout)

        for (count in 1L..timeoutCount) {
            val ready = controller.c.c(speechMessage)

            if (ready) {
                val alert = controller.c.a(speechMessage)
                // isFromTts is true here, so a fetched alert logs ap.am with value 2 and a null
                // one logs ap.an with value 4.
                controller.h(alert, clearcutLogger, /* isFromTts= */ true)
                completer.set(
                    controller.j(
                        alert,
                        speechMessage,
                        "NAVO: Alert is null from synthesizeTtsAudio polling attempt $count",
                    ),
                )
                return
            }

            // This sleep also runs after the last failed check, so a 1 s timeout gives up after
            // about 200 ms plus 10 × 100 ms.
            delay(
                p_2.h.seconds.toDuration(DurationUnit.SECONDS) +
                    p_2.h.nano.toDuration(DurationUnit.NANOSECONDS),
            )
        }

        (controller.e.e(ap.aj) as ak_2).a(al_2.a(5))
        // The counter value 5 recorded just above marks a timeout on ap.aj, next to values 1–4
        // from p_2.h and 6 from p_2.b. The result carries no alert.
        completer.set(
            com.google.android.libraries.navigation.internal.by.a_2(
                null,
                speechMessage,
                com.google.android.libraries.navigation.internal.cf.a_2.a(
                    com.google.android.libraries.navigation.internal.aix.a_2.DEADLINE_EXCEEDED,
                    "NAVO: TTS generation timed out",
                ),
            ),
        )
    }
}
