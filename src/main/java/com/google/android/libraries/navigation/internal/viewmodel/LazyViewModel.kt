/*
 * A Lazy that already holds its ViewModel, so isInitialized is always true and value never
 * computes anything. Equality and hash delegate to the held ViewModel.
 */
package com.google.android.libraries.navigation.internal.viewmodel

internal class LazyViewModel(override val value: ViewModel) : Lazy<ViewModel> {
  override fun isInitialized(): Boolean = true
  override fun equals(other: kotlin.Any?): Boolean {
    if (this === other) return true
    if (other !is LazyViewModel) return false
    
    if (value != other.value) return false
    
    return true
  }
  override fun hashCode(): kotlin.Int {
    var result = value.hashCode()
    return result
  }
  override fun toString(): kotlin.String {
    return "LazyViewModel(value=$value)"
  }
}
