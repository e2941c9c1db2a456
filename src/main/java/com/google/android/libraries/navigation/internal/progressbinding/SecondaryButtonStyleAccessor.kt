package com.google.android.libraries.navigation.internal.progressbinding

import com.google.android.libraries.navigation.internal.prompt.PromptAction
import com.google.android.libraries.navigation.internal.viewmodel.ViewModelProvider2

/** A view model provider that accesses the secondary button style within the prompt. */
internal val SecondaryButtonStyleAccessor =
  ViewModelProvider2(PromptAction::getUseSecondaryButtonStyle)
