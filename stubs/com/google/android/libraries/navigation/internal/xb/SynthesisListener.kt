// Stand-in for the Google Navigation SDK's speech synthesis listeners (not served).
package com.google.android.libraries.navigation.internal.xb

import com.google.android.libraries.navigation.internal.xc.Alert
import com.google.android.libraries.navigation.internal.xf.SpeechMessage

interface SynthesisListener {
    fun onSynthesized(unusedMessage: SpeechMessage, alert: Alert?)
}

/** A listener that ignores the synthesis. */
class NoOpSpeechListener : SynthesisListener {
    override fun onSynthesized(unusedMessage: SpeechMessage, alert: Alert?) {}
}
