// Stand-in for the Google Navigation SDK's item of a prompt (not served): a button of a prompt such
// as a better-route or traffic prompt, with its look, its timed extra and its click.
package com.google.android.libraries.navigation.internal.promptitems

import com.google.android.libraries.navigation.internal.curvular.ClickResult
import com.google.android.libraries.navigation.internal.dm.PromptExtra
import com.google.android.libraries.navigation.internal.promptmodel.PromptViewModel
import com.google.android.libraries.navigation.internal.viewmodel.ViewModel

interface PromptItem : ViewModel {
    val viewModel: PromptViewModel?
    val extra: PromptExtra?
    val contentDescription: String

    fun onClick(): ClickResult

    /** What a click on the item does. */
    fun interface OnClickListener {
        fun onClick()
    }
}
