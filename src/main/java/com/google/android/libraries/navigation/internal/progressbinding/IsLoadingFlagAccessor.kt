package com.google.android.libraries.navigation.internal.progressbinding

import com.google.android.libraries.navigation.internal.prompt.PromptAction
import com.google.android.libraries.navigation.internal.viewmodel.ViewModelProvider2

/** A view model provider that accesses the value of [PromptAction.isLoading] directly. */
internal val IsLoadingFlagAccessor = ViewModelProvider2(PromptAction::isLoading)
