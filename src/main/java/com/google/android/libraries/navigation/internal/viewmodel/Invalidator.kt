/*
 * Holds the callback used to invalidate a ViewModel.
 */
package com.google.android.libraries.navigation.internal.viewmodel

import java.util.HashSet

internal class Invalidator(
  val invalidate: (ViewModel) -> Unit,
) {
  private val uninitializedViewModels = HashSet<String>()
}
