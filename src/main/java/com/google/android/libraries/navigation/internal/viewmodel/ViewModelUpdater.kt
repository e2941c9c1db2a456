/*
 * Forwards each update to a single Invalidator held in the companion and shared by every instance.
 */
package com.google.android.libraries.navigation.internal.viewmodel

open class ViewModelUpdater {

  fun update(viewModel: ViewModel) {
    invalidator.invalidate(viewModel)
  }

  companion object {
    private val invalidator = Invalidator { }
  }
}
