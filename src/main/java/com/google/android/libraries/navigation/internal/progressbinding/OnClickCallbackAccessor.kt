package com.google.android.libraries.navigation.internal.progressbinding

import com.google.android.libraries.navigation.internal.prompt.PromptAction
import com.google.android.libraries.navigation.internal.viewmodel.ViewModelProvider2

/** A view model provider that accesses the value of [PromptAction.onClick] directly. */
internal val OnClickCallbackAccessor = ViewModelProvider2(PromptAction::onClick)
