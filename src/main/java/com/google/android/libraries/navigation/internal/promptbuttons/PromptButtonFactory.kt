/*
 * Builds PromptButtons from prompt view models through default methods that all delegate to the
 * one abstract create. Each default picks the view model, a context-to-string function for the
 * content description, a click listener and an optional extra. Implementations supply only create.
 * The timeout variants carry the view model's extra. The plain variant carries none.
 */
package com.google.android.libraries.navigation.internal.promptbuttons

import android.content.Context
import com.google.android.libraries.navigation.internal.dm.PromptExtra
import com.google.android.libraries.navigation.internal.promptitems.PromptItem
import com.google.android.libraries.navigation.internal.promptmodel.PromptViewModel
import com.google.android.libraries.navigation.internal.promptviewmodels.PromptButtonViewModel
import com.google.android.libraries.navigation.internal.promptviewmodels.PromptTimeoutButtonViewModel

interface PromptButtonFactory {

    /**
     * Clicks go to a ButtonClickListener built from this view model, and the button carries no extra.
     */
    fun createPromptButton(promptButtonViewModel: PromptButtonViewModel): PromptButton {
        return create(
            viewModel = promptButtonViewModel.viewModel(),
            contentDescription = PromptTitleFunction(promptButtonViewModel),
            onClickListener = ButtonClickListener(promptButtonViewModel),
            extra = null,
        )
    }

    /**
     * The content description comes from the title function, and clicks go to the listener the
     * caller passes in instead of one derived from the view model.
     */
    fun createTimeoutButtonWithClick(
        promptTimeoutButtonViewModel: PromptTimeoutButtonViewModel,
        onClickListener: PromptItem.OnClickListener,
    ): PromptButton {
        return create(
            viewModel = promptTimeoutButtonViewModel.viewModel(),
            contentDescription = TimeoutTitleFunction(promptTimeoutButtonViewModel),
            onClickListener = onClickListener,
            extra = promptTimeoutButtonViewModel.extra(),
        )
    }

    /**
     * This differs from createTimeoutButtonWithClick in two ways: it uses the subtitle function
     * for the description, and it wires clicks to a TimeoutClickListener built from the same view
     * model.
     */
    fun createTimeoutButton(promptTimeoutButtonViewModel: PromptTimeoutButtonViewModel): PromptButton {
        return create(
            viewModel = promptTimeoutButtonViewModel.viewModel(),
            contentDescription = TimeoutSubtitleFunction(promptTimeoutButtonViewModel),
            onClickListener = TimeoutClickListener(promptTimeoutButtonViewModel),
            extra = promptTimeoutButtonViewModel.extra(),
        )
    }

    /**
     * This is the only abstract member, and every default builder ends here.
     */
    fun create(
        viewModel: PromptViewModel,
        contentDescription: (Context) -> String,
        onClickListener: PromptItem.OnClickListener,
        extra: PromptExtra?,
    ): PromptButton
}
