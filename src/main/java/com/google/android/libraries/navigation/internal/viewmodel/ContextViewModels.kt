package com.google.android.libraries.navigation.internal.viewmodel

/**
 * Factory for [ViewModelProvider] implementations backed by a [ContextFunction].
 */
object ContextViewModels {

  @JvmStatic
  fun create(contextFunction: ContextFunction): ViewModelProvider {
    // Each call builds a new provider; nothing is cached per function.
    return ContextViewModelProvider(contextFunction)
  }
}
