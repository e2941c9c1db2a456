/*
 * Polls the canned generator on the manager's coroutine scope until it yields an alert or the poll
 * count for the timeout runs out. It then completes the future with the built alert result or a
 * DEADLINE_EXCEEDED status with no listener. The launched Job is returned as the future's tag.
 */
package com.google.android.libraries.navigation.internal.speechalert

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.android.libraries.navigation.internal.aix.StatusCode
import com.google.android.libraries.navigation.internal.by.SpeechResult
import com.google.android.libraries.navigation.internal.cf.StatusFactory
import com.google.android.libraries.navigation.internal.xf.SpeechMessage
import java.time.Duration
import kotlin.time.toKotlinDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class DeadlineSpeechResolver(
  private val orchestrator: AlertSpeechManager,
  private val timeout: Duration,
  private val speechMessage: SpeechMessage,
) : CallbackToFutureAdapter.Resolver<SpeechResult> {

  override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<SpeechResult>): Any {
    val timer = orchestrator.clearcutRegistry.newTimer()
    return orchestrator.coroutineScope.launch {
      val iterations = AlertSpeechManager.pollCountFor(timeout)
      // If pollCountFor returns 0 or less, the range is empty and the timeout result is set at
      // once, without calling generate.
      for (i in 1..iterations) {
        val alert = orchestrator.cannedGenerator.generate(speechMessage)
        if (alert != null) {
          val result =
            orchestrator.buildAlertResult(
              alert,
              speechMessage,
              "NAVO: Canned message generation failed",
            )
          orchestrator.logAlertPresence(alert, timer)
          completer.set(result)
          // Returning here skips the timeout result, so the completer is set only once.
          return@launch
        }
        // Waits after each miss, including the last one, so the timeout result comes one interval
        // after the final attempt.
        delay(AlertSpeechManager.pollInterval.toKotlinDuration())
      }

      // Presence is logged as null on timeout, using the same timer as the success path.
      orchestrator.logAlertPresence(null, timer)
      val status =
        StatusFactory.create(StatusCode.DEADLINE_EXCEEDED, "NAVO: Canned message generation timed out")
      val result = SpeechResult(null, speechMessage, status)
      completer.set(result)
    }
  }
}
