// Stand-in for the Google Navigation SDK's view-model bindings (not served): a function that a
// layout's property reads from its view model, applied when the view is bound.
package com.google.android.libraries.navigation.internal.viewmodel

/** Reads a value of a view model for a view's property. */
open class ViewModelProvider2<T, R>(private val function: (T) -> R) {
    fun provide(model: T): R = function(model)
}

/** Makes a value of a view model for a view's property. */
open class ModelFunction<T, R>(private val function: (T) -> R) {
    fun apply(model: T): R = function(model)
}
