/*
 * Receives the TTS synthesis result, logs it as a non-error outcome, and completes the future that
 * is shared with the resolver's timeout job. Whichever completes the future first wins the race
 * between this callback and that job.
 */
package com.google.android.libraries.navigation.internal.speechalert

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.android.libraries.navigation.internal.by.SpeechResult
import com.google.android.libraries.navigation.internal.lr.ClearcutTimer
import com.google.android.libraries.navigation.internal.xb.SynthesisListener
import com.google.android.libraries.navigation.internal.xc.Alert
import com.google.android.libraries.navigation.internal.xf.SpeechMessage
import kotlinx.coroutines.Job

internal class SynthesisCallback(
  private val orchestrator: AlertSpeechManager,
  private val timer: ClearcutTimer,
  private val speechMessage: SpeechMessage,
  private val completer: CallbackToFutureAdapter.Completer<SpeechResult>,
  private val job: Job,
) : SynthesisListener {

  /**
   * The message parameter is ignored, and the one given at construction is used for the result.
   */
  override fun onSynthesized(unusedMessage: SpeechMessage, alert: Alert?) {
    orchestrator.logAlertOutcome(alert, timer, isError = false)
    val result =
      orchestrator.buildAlertResult(
        alert,
        speechMessage,
        "NAVO: Alert is null from synthesizeTtsAudio callback",
      )
    // set returns false if the timeout job already completed the future, and the job is then left
    // as it is.
    val completed = completer.set(result)
    if (completed) {
      // Cancelling ends the job's pending delay, so it never logs an error outcome or attempts a
      // second set.
      job.cancel()
    }
  }

}
