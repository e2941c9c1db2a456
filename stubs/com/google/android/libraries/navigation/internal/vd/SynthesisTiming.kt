// Stand-in for the Google Navigation SDK's moment of a speech synthesis (not served).
package com.google.android.libraries.navigation.internal.vd

enum class SynthesisTiming { NOW, PREFETCH }
