/*
 * Starts or queues a guidance message with the alert controller and gives it an
 * AudioEventListener, so the returned Void future completes only when that listener sees playback
 * end. Count 1 is logged as resolution begins, and the timer started here is shared with the
 * listener for the start and done latencies.
 */
package com.google.android.libraries.navigation.internal.speechalert

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.android.libraries.navigation.internal.xc.Alert
import com.google.android.libraries.navigation.internal.xc.AlertType
import com.google.android.libraries.navigation.internal.xf.SpeechMessage

internal class GuidanceMessageResolver(
  private val orchestrator: AlertSpeechManager,
  private val speechMessage: SpeechMessage,
  private val alert: Alert,
) : CallbackToFutureAdapter.Resolver<Void?> {

  override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Void?>): Any {
    orchestrator.logCount(1)
    val timer = orchestrator.clearcutRegistry.newTimer()
    val listener = AudioEventListener(orchestrator, timer, speechMessage, completer)
    orchestrator.alertController.maybeStartOrQueueMessage(
      speechMessage,
      AlertType.GUIDANCE,
      alert,
      listener,
    )
    // Unit is the future's tag.
    return Unit
  }
}
