// Stand-in for the Google Navigation SDK's view models and their providers (not served): a view
// model is what a layout binds; a provider hands out the value that a view model's property reads;
// a layout describes the views that it is bound to.
package com.google.android.libraries.navigation.internal.viewmodel

import android.content.Context

interface ViewModel

interface ViewModelProvider {
    /** Whether every view model gets the same value. */
    fun isShared(): Boolean

    fun provide(viewModel: ViewModel): Any
}

/** A layout of views that a view model is bound to. */
abstract class Layout

/** Makes a value from the Context that a view is shown in. */
fun interface ContextFunction {
    fun apply(context: Context): Any
}

/** Hands each view model the value of its function for the application's Context. */
class ContextViewModelProvider(private val function: ContextFunction) : ViewModelProvider {
    override fun isShared(): Boolean = false

    override fun provide(viewModel: ViewModel): Any =
        function.apply(android.app.ActivityThread.currentApplication())
}
