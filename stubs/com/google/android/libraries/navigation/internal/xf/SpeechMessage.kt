// Stand-in for the Google Navigation SDK's message to speak (not served): its text.
package com.google.android.libraries.navigation.internal.xf

data class SpeechMessage(val text: String)
