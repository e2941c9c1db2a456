/*
 * Supplies a timeout button's content description by resolving the timeout view model's label
 * against the given context, then converting the result to a String.
 */
package com.google.android.libraries.navigation.internal.promptbuttons

import android.content.Context
import com.google.android.libraries.navigation.internal.promptviewmodels.PromptTimeoutButtonViewModel

internal class TimeoutTitleFunction(
    private val viewModel: PromptTimeoutButtonViewModel,
) : (Context) -> String {
    override operator fun invoke(context: Context): String {
        return viewModel.label().resolve(context).toString()
    }
}
