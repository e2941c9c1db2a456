/*
 * Implements SpeechService with results that are already complete. Both speak paths and
 * createMessage give an OK SpeechResult that wraps a new NoOpSpeechListener and the given message,
 * and handleAlert returns a finished void future. It reports itself as available and
 * cancelMessages does nothing, so callers of this provider never wait on it and never get a non-OK
 * status.
 */
package com.google.android.libraries.navigation.internal.speechalert

import com.google.android.libraries.navigation.internal.adi.Futures
import com.google.android.libraries.navigation.internal.adi.ListenableFuture
import com.google.android.libraries.navigation.internal.aix.StatusCode
import com.google.android.libraries.navigation.internal.by.SpeechResult
import com.google.android.libraries.navigation.internal.by.SpeechService
import com.google.android.libraries.navigation.internal.cf.StatusFactory
import com.google.android.libraries.navigation.internal.xb.NoOpSpeechListener
import com.google.android.libraries.navigation.internal.xc.Alert
import com.google.android.libraries.navigation.internal.xf.SpeechMessage
import java.time.Duration

/** An internal implementation of SpeechService that ignore all messages. */
class ImmediateSpeechProvider : SpeechService {
  /**
   * The timeout is ignored because the future is already done when it is returned.
   */
  override fun speak(speechMessage: SpeechMessage, timeout: Duration): ListenableFuture<SpeechResult> {
    return Futures.immediateFuture(
      SpeechResult(NoOpSpeechListener(), speechMessage, StatusFactory.create(StatusCode.OK))
    )
  }

  override fun speakAsync(
    speechMessage: SpeechMessage,
    timeout: Duration,
  ): ListenableFuture<SpeechResult> {
    return Futures.immediateFuture(
      SpeechResult(NoOpSpeechListener(), speechMessage, StatusFactory.create(StatusCode.OK))
    )
  }

  /**
   * Each call builds a new listener and status object, with nothing shared between results.
   */
  override fun createMessage(speechMessage: SpeechMessage): SpeechResult =
    SpeechResult(NoOpSpeechListener(), speechMessage, StatusFactory.create(StatusCode.OK))

  override fun handleAlert(alert: Alert, speechMessage: SpeechMessage): ListenableFuture<Void> {
    return Futures.immediateVoidFuture()
  }

  /**
   * Always true, so availability checks never steer callers away from this provider.
   */
  override fun isAvailable() = true

  override fun cancelMessages(messages: List<*>) {}
}
