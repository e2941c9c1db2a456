/*
 * Adapts a PromptViewModel into a PromptItem button. Its accessibility text is computed from a
 * callback each time it is read, and each click runs the given listener and then pushes this
 * button through the binder.
 */
package com.google.android.libraries.navigation.internal.promptbuttons

import android.content.Context
import com.google.android.libraries.navigation.internal.curvular.ClickResult
import com.google.android.libraries.navigation.internal.viewmodel.ViewModelUpdater
import com.google.android.libraries.navigation.internal.dm.PromptExtra
import com.google.android.libraries.navigation.internal.promptitems.PromptItem
import com.google.android.libraries.navigation.internal.promptmodel.PromptViewModel

class PromptButton(
    private val context: Context,
    private val curvularBinder: ViewModelUpdater,
    override val viewModel: PromptViewModel?,
    private val contentDescriptionCallback: (Context) -> String,
    private val onClickListener: PromptItem.OnClickListener,
    override val extra: PromptExtra?,
) : PromptItem {

    /**
     * This is re-evaluated on every read, so label changes or locale changes in the context are
     * reflected.
     */
    override val contentDescription: String
        get() = contentDescriptionCallback(context)

    /**
     * The binder update comes after the listener, so any state the listener changed is what gets
     * rebound.
     */
    override fun onClick(): ClickResult.Handled {
        onClickListener.onClick()
        curvularBinder.update(this)
        return ClickResult.Handled.INSTANCE
    }
}
