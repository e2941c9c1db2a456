/*
 * Supplies a button's content description by resolving the PromptButtonViewModel's label against
 * the given context and converting it to a String.
 */
package com.google.android.libraries.navigation.internal.promptbuttons

import android.content.Context
import com.google.android.libraries.navigation.internal.promptviewmodels.PromptButtonViewModel

internal class PromptTitleFunction(
    private val viewModel: PromptButtonViewModel,
) : (Context) -> String {
    override operator fun invoke(context: Context): String {
        return viewModel.label().resolve(context).toString()
    }
}
