package com.google.android.libraries.navigation.internal.progressbinding

import com.google.android.libraries.navigation.internal.prompt.PromptAction
import com.google.android.libraries.navigation.internal.viewmodel.ViewModelProvider2

/** A view model provider that retrives the progress timer view model from a [PromptAction]. */
internal val ProgressTimerViewModelAccessor =
  ViewModelProvider2(PromptAction::getProgressTimerViewModel)
