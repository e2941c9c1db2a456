// Stand-in for the Google Navigation SDK's speech service (not served): speaks messages and reports
// each as a result (the alert to play, the message and the status).
package com.google.android.libraries.navigation.internal.by

import com.google.android.libraries.navigation.internal.adi.ListenableFuture
import com.google.android.libraries.navigation.internal.cf.Status
import com.google.android.libraries.navigation.internal.xc.Alert
import com.google.android.libraries.navigation.internal.xf.SpeechMessage
import java.time.Duration

data class SpeechResult(val alert: Any?, val message: SpeechMessage, val status: Status)

interface SpeechService {
    fun speak(speechMessage: SpeechMessage, timeout: Duration): ListenableFuture<SpeechResult>

    fun speakAsync(speechMessage: SpeechMessage, timeout: Duration): ListenableFuture<SpeechResult>

    fun createMessage(speechMessage: SpeechMessage): SpeechResult

    fun handleAlert(alert: Alert, speechMessage: SpeechMessage): ListenableFuture<Void>

    fun isAvailable(): Boolean

    fun cancelMessages(messages: List<*>)
}
