/*
 * Returns the same stored value for every view model and reports itself as shared.
 */
package com.google.android.libraries.navigation.internal.viewmodel

internal class StaticViewModelProvider(private val value: Any) : ViewModelProvider {
  override fun isShared(): Boolean = true

  override fun provide(viewModel: ViewModel): Any {
    return value
  }
}
