package com.google.android.libraries.navigation.internal.progressbinding

import com.google.android.libraries.navigation.internal.progress.ViewModelProgress
import com.google.android.libraries.navigation.internal.viewmodel.ModelFunction

/**
 * Upper bound that the current progress value is measured against.
 */
internal val maxProgressAccessor = ModelFunction(ViewModelProgress::getMaxProgress)
