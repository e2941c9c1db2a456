/*
 * Supplies the current progress value as bindings; the progress frame binds its bar's progress
 * through ProgressAccessor.
 */
package com.google.android.libraries.navigation.internal.progressbinding

import com.google.android.libraries.navigation.internal.dm.PromptExtra
import com.google.android.libraries.navigation.internal.progress.ViewModelProgress
import com.google.android.libraries.navigation.internal.viewmodel.ModelFunction
import com.google.android.libraries.navigation.internal.viewmodel.ViewModelProvider2

/** A view model provider that accesses the progress of a [PromptExtra]. */
internal val ProgressAccessor = ViewModelProvider2(PromptExtra::getProgress)

/**
 * Reads the same kind of value from a ViewModelProgress, wrapped as a ModelFunction instead of a
 * ViewModelProvider2.
 */
internal val progressAccessor = ModelFunction(ViewModelProgress::getProgress)
