package com.google.android.libraries.navigation.internal.ca

import com.google.android.libraries.navigation.internal.on.StateStore
import com.google.android.libraries.navigation.internal.on.StateView

/** Holder class for making the state observable by other classes, e.g., the HUD. */
internal class ObservableStateHolder {

  private val stateHolder = StateStore()

  fun getObservableState(): StateView = stateHolder.getObservableState()

  /**
   * Publishes into the store this instance owns; observers must read through getObservableState on
   * the same holder.
   */
  fun publishState(state: NavigationHudState) {
    stateHolder.publish(state)
  }
}
