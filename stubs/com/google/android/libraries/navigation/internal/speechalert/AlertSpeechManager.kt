// Stand-in for the Google Navigation SDK's speech alert manager (not served): the hub that the
// guidance's speech requests go through. It hands each request to the SDK's resolvers in this
// package (synthesize a message with a timeout, wait for a canned message until a deadline, play
// an alert as guidance), builds their results and counts what happened. The speech engine and the
// canned audio are the device's and can't be had: the generators are handed in.
package com.google.android.libraries.navigation.internal.speechalert

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.android.libraries.navigation.internal.aix.StatusCode
import com.google.android.libraries.navigation.internal.adi.ListenableFuture
import com.google.android.libraries.navigation.internal.by.SpeechResult
import com.google.android.libraries.navigation.internal.cf.StatusFactory
import com.google.android.libraries.navigation.internal.lr.ClearcutTimer
import com.google.android.libraries.navigation.internal.lr.ClearcutRegistry
import com.google.android.libraries.navigation.internal.lt.MetricKeys
import com.google.android.libraries.navigation.internal.vd.SynthesisTiming
import com.google.android.libraries.navigation.internal.xb.SynthesisListener
import com.google.android.libraries.navigation.internal.xc.Alert
import com.google.android.libraries.navigation.internal.xc.AlertController
import com.google.android.libraries.navigation.internal.xc.AlertType
import com.google.android.libraries.navigation.internal.xc.CannedAlert
import com.google.android.libraries.navigation.internal.xc.SpeechAlert
import com.google.android.libraries.navigation.internal.xf.SpeechMessage
import java.time.Duration
import kotlinx.coroutines.CoroutineScope

/** The steps of a synthesized message's audio that are logged. */
enum class TtsRoute { AUDIO_START }

/** The steps of a canned message's audio that are logged. */
enum class CannedRoute { AUDIO_END }

/** Gives the canned (recorded) audio of a message, or null while there is none. */
fun interface CannedGenerator {
    fun generate(message: SpeechMessage): Alert?
}

/** Synthesizes a message's audio and tells the listener. */
fun interface TtsGenerator {
    fun synthesize(message: SpeechMessage, listener: SynthesisListener, timing: SynthesisTiming, type: AlertType)
}

class AlertSpeechManager(
    val coroutineScope: CoroutineScope,
    val cannedGenerator: CannedGenerator,
    val ttsGenerator: TtsGenerator,
    val alertController: AlertController,
) {
    val clearcutRegistry = ClearcutRegistry()

    /** How often each count was logged, by its number. */
    val counts = mutableMapOf<Int, Int>()

    /** The audio steps logged, in order: route, then the alert or end state. */
    val audioEvents = mutableListOf<String>()

    /** Whether each awaited alert came (true) or not (false), in order. */
    val alertPresence = mutableListOf<Boolean>()

    fun synthesize(message: SpeechMessage, timeout: Duration): ListenableFuture<SpeechResult> =
        CallbackToFutureAdapter.getFuture(SynthesizeAudioResolver(this, message, timeout))

    fun prepareCanned(message: SpeechMessage, timeout: Duration): ListenableFuture<SpeechResult> =
        CallbackToFutureAdapter.getFuture(DeadlineSpeechResolver(this, timeout, message))

    fun playGuidance(message: SpeechMessage, alert: Alert) =
        CallbackToFutureAdapter.getFuture(GuidanceMessageResolver(this, message, alert))

    fun logCount(type: Int) {
        counts[type] = (counts[type] ?: 0) + 1
    }

    fun logEvent(timer: ClearcutTimer, key: MetricKeys) {
        audioEvents += "$key after ${timer.elapsedMillis()} ms"
    }

    fun logAudioEvent(
        message: SpeechMessage,
        route: Enum<*>,
        timestamp: Long = 0,
        alert: SpeechAlert? = null,
        status: CannedAlert? = null,
    ) {
        audioEvents += "$route ${status ?: alert?.source}"
    }

    fun logAlertPresence(alert: Alert?, timer: ClearcutTimer) {
        timer.stop()
        alertPresence += alert != null
    }

    fun logAlertOutcome(alert: Alert?, timer: ClearcutTimer, isError: Boolean) {
        timer.stop()
        alertPresence += alert != null && !isError
    }

    /** The result for a generated alert; without one, an internal error with the given text. */
    fun buildAlertResult(alert: Alert?, message: SpeechMessage, errorText: String): SpeechResult =
        if (alert != null) {
            SpeechResult(alert, message, StatusFactory.create(StatusCode.OK))
        } else {
            SpeechResult(null, message, StatusFactory.create(StatusCode.INTERNAL, errorText))
        }

    companion object {
        /** How often a canned message is looked for while waiting. */
        @JvmField val pollInterval: Duration = Duration.ofMillis(50)

        /** The number of looks that fit in the timeout, at least one. */
        @JvmStatic
        fun pollCountFor(timeout: Duration): Int =
            maxOf(1, ((timeout.toMillis() + pollInterval.toMillis() - 1) / pollInterval.toMillis()).toInt())
    }
}
