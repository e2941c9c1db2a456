package com.google.android.libraries.navigation.internal.progressbinding

import com.google.android.libraries.navigation.internal.progress.ViewModelProgress
import com.google.android.libraries.navigation.internal.viewmodel.ModelFunction

/**
 * Current value, read against maxProgressAccessor.
 */
internal val progressAccessor = ModelFunction(ViewModelProgress::getProgress)
