package com.google.android.libraries.navigation.internal.progressbinding

import com.google.android.libraries.navigation.internal.prompt.PromptItem
import com.google.android.libraries.navigation.internal.viewmodel.ViewModelProvider2
import com.google.android.libraries.navigation.internal.viewmodel.isNotEmpty

/** A view model provider that checks whether [PromptItem.value] is empty. */
internal val EmptyCheck =
  ViewModelProvider2 { vm: PromptItem -> !vm.value.isNotEmpty() }
