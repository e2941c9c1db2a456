/*
 * Supplies the default mapping from a progress view model to a ProgressDrawable; the model
 * argument is ignored, so every model gets the same ArgbColor(0), ThemeColors.tint and
 * ProgressSource.
 */
package com.google.android.libraries.navigation.internal.progressbinding

import com.google.android.libraries.navigation.internal.drawable.ArgbColor
import com.google.android.libraries.navigation.internal.drawable.ProgressDrawable
import com.google.android.libraries.navigation.internal.progress.ViewModelProgress
import com.google.android.libraries.navigation.internal.theme.ThemeColors
import com.google.android.libraries.navigation.internal.viewmodel.ModelFunction

internal val defaultProgressStateFactory = ModelFunction<ViewModelProgress, ProgressDrawable> { _ ->
    ProgressDrawable(ArgbColor(0), ThemeColors.tint, ProgressSource)
}
