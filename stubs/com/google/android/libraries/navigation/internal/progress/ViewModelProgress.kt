// Stand-in for the Google Navigation SDK's progress of a view model (not served).
package com.google.android.libraries.navigation.internal.progress

interface ViewModelProgress {
    fun getProgress(): Int

    fun getMaxProgress(): Int
}
