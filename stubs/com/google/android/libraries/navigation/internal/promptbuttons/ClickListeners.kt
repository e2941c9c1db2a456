// Stand-in for the Google Navigation SDK's click listeners of the prompt buttons (not served): a
// plain button's click runs its view model's action; a timeout button's click stops its timeout
// and then acts.
package com.google.android.libraries.navigation.internal.promptbuttons

import com.google.android.libraries.navigation.internal.promptitems.PromptItem
import com.google.android.libraries.navigation.internal.promptviewmodels.PromptButtonViewModel
import com.google.android.libraries.navigation.internal.promptviewmodels.PromptTimeoutButtonViewModel

class ButtonClickListener(private val viewModel: PromptButtonViewModel) : PromptItem.OnClickListener {
    override fun onClick() = viewModel.click()
}

class TimeoutClickListener(private val viewModel: PromptTimeoutButtonViewModel) : PromptItem.OnClickListener {
    override fun onClick() = viewModel.clickBeforeTimeout()
}
