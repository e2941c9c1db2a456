/*
 * Holds a replaceable ResultCallback together with the clock supplied at construction.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.ia.as;

public final class LocationListenerHolder {

  /**
   * Calls as.LOCATION_DISPATCHER.e() before swapping the listener; passing null clears it.
   */
  public final void setListener(ResultCallback listener) {
    as.LOCATION_DISPATCHER.e();
    this.listener = listener;
  }

  ResultCallback listener;
  private final float accuracy = Float.NaN;

  private final com.google.android.libraries.navigation.internal.nq.a_2 clock;

  public LocationListenerHolder(com.google.android.libraries.navigation.internal.nq.a_2 clock) {
    this.clock = clock;
  }
}
