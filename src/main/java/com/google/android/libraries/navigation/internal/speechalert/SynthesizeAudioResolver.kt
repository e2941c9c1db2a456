/*
 * Starts TTS synthesis of a guidance message and completes the future with whichever comes first:
 * the callback's result or a DEADLINE_EXCEEDED result after the timeout. The timeout job is
 * launched before synthesis starts so the callback can cancel it, including when synthesis reports
 * back before synthesize returns. The timer is shared by both paths for outcome logging.
 */
package com.google.android.libraries.navigation.internal.speechalert

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.android.libraries.navigation.internal.aix.StatusCode
import com.google.android.libraries.navigation.internal.by.SpeechResult
import com.google.android.libraries.navigation.internal.cf.StatusFactory
import com.google.android.libraries.navigation.internal.vd.SynthesisTiming
import com.google.android.libraries.navigation.internal.xc.AlertType
import com.google.android.libraries.navigation.internal.xf.SpeechMessage
import java.time.Duration
import kotlin.time.toKotlinDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SynthesizeAudioResolver(
  private val orchestrator: AlertSpeechManager,
  private val speechMessage: SpeechMessage,
  private val timeout: Duration,
) : CallbackToFutureAdapter.Resolver<SpeechResult> {

  override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<SpeechResult>): Any {
    // The canned generator is called first, and its return value is not used. This happens before
    // the timer is created, so its time is not counted.
    orchestrator.cannedGenerator.generate(speechMessage)
    val timer = orchestrator.clearcutRegistry.newTimer()
    // Completes the future with a timeout result if synthesis does not finish in time.
    val job =
      orchestrator.coroutineScope.launch {
        delay(timeout.toKotlinDuration())
        // Logs an error outcome with no alert, even if the callback has already set the future.
        // That case arises only if the callback ran before the job was cancelled.
        orchestrator.logAlertOutcome(null, timer, isError = true)
        completer.set(
          SpeechResult(
            null,
            speechMessage,
            StatusFactory.create(StatusCode.DEADLINE_EXCEEDED, "NAVO: TTS synthesis timed out"),
          )
        )
      }
    val callback = SynthesisCallback(orchestrator, timer, speechMessage, completer, job)
    orchestrator.ttsGenerator.synthesize(
      speechMessage,
      callback,
      SynthesisTiming.NOW,
      AlertType.GUIDANCE,
    )
    // Unit is the future's tag.
    return Unit
  }
}
