/*
 * Turns audio playback callbacks for one speech message into manager counts, latency metrics and
 * audio-event logs, and completes the given future when playback ends. The timer comes from the
 * creator, so the start latency is read from a running timer and the done latency after stopping
 * it.
 */
package com.google.android.libraries.navigation.internal.speechalert

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.android.libraries.navigation.internal.lr.ClearcutTimer
import com.google.android.libraries.navigation.internal.lt.MetricKeys
import com.google.android.libraries.navigation.internal.xc.AudioListener
import com.google.android.libraries.navigation.internal.xc.CannedAlert
import com.google.android.libraries.navigation.internal.xc.SpeechAlert
import com.google.android.libraries.navigation.internal.xf.SpeechMessage

internal class AudioEventListener(
  private val orchestrator: AlertSpeechManager,
  private val timer: ClearcutTimer,
  private val speechMessage: SpeechMessage,
  private val completer: CallbackToFutureAdapter.Completer<Void?>,
) : AudioListener {

  override fun onAudioStarted(timestamp: Long, audioSource: SpeechAlert) {
    orchestrator.logCount(2)
    orchestrator.logEvent(timer, MetricKeys.NAVIGATION_ORCHESTRATOR_PLAY_AUDIO_ON_START_LATENCY)
    orchestrator.logAudioEvent(speechMessage, TtsRoute.AUDIO_START, timestamp, alert = audioSource)
  }

  override fun onAudioEnded(endState: CannedAlert) {
    // The future is completed before any logging, so waiters resume first.
    completer.set(null)
    // The when is exhaustive over CannedAlert with no else, so each end state gets its own count
    // code from 3 to 7. Adding a constant fails compilation until it is mapped here.
    val countType =
      when (endState) {
        CannedAlert.NONE -> 3
        CannedAlert.SUCCEEDED -> 4
        CannedAlert.INTERRUPTED -> 5
        CannedAlert.SKIPPED -> 6
        CannedAlert.FAILED -> 7
      }
    orchestrator.logCount(countType)
    // Stopped once playback ends, so the done latency covers the playback too.
    timer.stop()
    orchestrator.logEvent(timer, MetricKeys.NAVIGATION_ORCHESTRATOR_PLAY_AUDIO_ON_DONE_LATENCY)
    orchestrator.logAudioEvent(speechMessage, CannedRoute.AUDIO_END, status = endState)
  }

}
