/*
 * Pairs a layout with its view model, kept in an already-initialized Lazy, and gives the pair
 * value equality.
 */
package com.google.android.libraries.navigation.internal.viewmodel

class LayoutItem(
  val layout: Layout,
  viewModel: ViewModel,
) {

  private val viewModelLazy: Lazy<ViewModel> = LazyViewModel(viewModel)
  @get:JvmName("viewModel")
  val viewModel: ViewModel get() = viewModelLazy.value

  private val enabled = true

  override fun equals(other: kotlin.Any?): Boolean {
    if (this === other) return true
    if (other !is LayoutItem) return false
    
    if (layout != other.layout) return false
    // LazyViewModel compares the held view models, so items built from equal view models are
    // equal.
    if (viewModelLazy != other.viewModelLazy) return false
    
    return true
  }
  override fun hashCode(): kotlin.Int {
    var result = layout.hashCode()
    result = 31 * result + viewModelLazy.hashCode()
    // enabled is always true, so hashing it does not break agreement with equals.
    result = 31 * result + enabled.hashCode()
    return result
  }
  override fun toString(): kotlin.String {
    return "LayoutItem(layout=$layout, viewModelLazy=$viewModelLazy, isEnabled=$enabled)"
  }
}
