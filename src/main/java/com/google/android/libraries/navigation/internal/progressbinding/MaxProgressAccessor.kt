package com.google.android.libraries.navigation.internal.progressbinding

import com.google.android.libraries.navigation.internal.dm.PromptExtra
import com.google.android.libraries.navigation.internal.progress.ViewModelProgress
import com.google.android.libraries.navigation.internal.viewmodel.ModelFunction
import com.google.android.libraries.navigation.internal.viewmodel.ViewModelProvider2

/** A view model provider that accesses the max progress of a [PromptExtra]. */
internal val MaxProgressAccessor = ViewModelProvider2(PromptExtra::getMaxProgress)

/**
 * Upper bound that the current progress value is measured against.
 */
internal val maxProgressAccessor = ModelFunction(ViewModelProgress::getMaxProgress)
