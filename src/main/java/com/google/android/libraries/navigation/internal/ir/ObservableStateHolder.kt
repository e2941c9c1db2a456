package com.google.android.libraries.navigation.internal.ir

import com.google.android.libraries.navigation.internal.acd.es
import com.google.android.libraries.navigation.internal.acd.lt
import com.google.android.libraries.navigation.internal.on.StateStore
import com.google.android.libraries.navigation.internal.on.StateView

/** Holds a state store and exposes its observable state. */
class ObservableStateHolder() {
  private val state: StateStore

  init {
    // Reading this field forces the class to be initialized before its instance is used.
    es.d
    state = StateStore(lt.a)
  }

  /**
   * Every call returns the observable state of the same store, which is created once per holder in
   * init.
   */
  fun getObservableState(): StateView {
    return state.observableState
  }

}
