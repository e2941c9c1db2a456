// Stand-in for the Google Navigation SDK's audio alerts (not served): an alert is audio ready to
// play (a synthesized or a canned one); the alert controller plays guidance alerts one after
// another and tells each one's listener when its audio starts and how it ended.
package com.google.android.libraries.navigation.internal.xc

import com.google.android.libraries.navigation.internal.xf.SpeechMessage

/** Audio ready to play for a message. */
open class Alert(val message: SpeechMessage, val source: String)

/** Audio of a message that was synthesized. */
class SpeechAlert(message: SpeechMessage) : Alert(message, "tts")

/** How an alert's audio ended. */
enum class CannedAlert { NONE, SUCCEEDED, INTERRUPTED, SKIPPED, FAILED }

enum class AlertType { GUIDANCE, CHIME }

interface AudioListener {
    fun onAudioStarted(timestamp: Long, audioSource: SpeechAlert)

    fun onAudioEnded(endState: CannedAlert)
}

/** Plays the alerts that it is given in turn; the device's audio can't be had, so playing one ends it. */
open class AlertController {
    val played = mutableListOf<Alert>()

    open fun maybeStartOrQueueMessage(message: SpeechMessage, type: AlertType, alert: Alert, listener: AudioListener) {
        played += alert
        listener.onAudioStarted(System.currentTimeMillis(), alert as? SpeechAlert ?: SpeechAlert(message))
        listener.onAudioEnded(CannedAlert.SUCCEEDED)
    }
}
