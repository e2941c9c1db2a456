// Stand-in for the Google Navigation SDK's view models of a prompt's buttons (not served): the
// button's look, its label (resolved for a Context) and what a click on it does; a timeout button
// also carries the timed progress that runs until it acts by itself.
package com.google.android.libraries.navigation.internal.promptviewmodels

import android.content.Context
import com.google.android.libraries.navigation.internal.dm.PromptExtra
import com.google.android.libraries.navigation.internal.promptmodel.PromptViewModel

/** A text that is resolved for a Context: a string resource or a plain text. */
fun interface Label {
    fun resolve(context: Context): CharSequence
}

open class PromptButtonViewModel(
    private val viewModel: PromptViewModel,
    private val label: Label,
    private val action: Runnable,
) {
    fun viewModel(): PromptViewModel = viewModel

    fun label(): Label = label

    /** Runs what a click on the button does. */
    fun click() = action.run()
}

class PromptTimeoutButtonViewModel(
    viewModel: PromptViewModel,
    label: Label,
    action: Runnable,
    private val extra: PromptExtra?,
) : PromptButtonViewModel(viewModel, label, action) {
    fun extra(): PromptExtra? = extra

    /** A click acts at once: the running timeout stops first. */
    fun clickBeforeTimeout() {
        extra?.cancelAnimation()
        click()
    }
}
