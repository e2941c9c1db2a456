package com.google.android.libraries.navigation.internal.progressbinding

import com.google.android.libraries.navigation.internal.prompt.PromptAction
import com.google.android.libraries.navigation.internal.viewmodel.ViewModelProvider2

/** A view model provider that accesses the value of [PromptAction.getText] directly. */
internal val TextAccessor = ViewModelProvider2(PromptAction::getText)
