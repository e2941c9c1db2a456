package com.google.android.libraries.navigation.internal.progressbinding

import com.google.android.libraries.navigation.internal.prompt.PromptAction
import com.google.android.libraries.navigation.internal.viewmodel.ViewModelProvider2

/** A view model provider that retrieves the UE3 params from a [PromptAction]. */
internal val Ue3ParamsAccessor =
  ViewModelProvider2(PromptAction::getUe3Params)
