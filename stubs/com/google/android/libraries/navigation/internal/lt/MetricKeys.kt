// Stand-in for the Google Navigation SDK's metric names (not served).
package com.google.android.libraries.navigation.internal.lt

enum class MetricKeys {
    NAVIGATION_ORCHESTRATOR_PLAY_AUDIO_ON_START_LATENCY,
    NAVIGATION_ORCHESTRATOR_PLAY_AUDIO_ON_DONE_LATENCY,
    NAVIGATION_ORCHESTRATOR_SPEECH_LATENCY,
}
