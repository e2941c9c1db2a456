// Stand-in for the Google Navigation SDK's extra state of a prompt (not served): its timed
// progress, which a prompt's progress ring shows.
package com.google.android.libraries.navigation.internal.dm

import java.time.Duration

interface PromptExtra {
    fun getProgress(): Int

    fun getMaxProgress(): Int

    /** Starts the progress running for this long. */
    fun startAfter(duration: Duration)

    fun cancelAnimation()
}
