// Stand-in for the Google Navigation SDK's outcome of a click on a bound view (not served).
package com.google.android.libraries.navigation.internal.curvular

sealed class ClickResult {
    /** The click was handled and goes no further. */
    class Handled private constructor() : ClickResult() {
        companion object {
            @JvmField val INSTANCE = Handled()
        }
    }
}
