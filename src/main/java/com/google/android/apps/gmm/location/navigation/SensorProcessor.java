/*
 * Passes clock, event factory and randomized parameters to BaseSensorProcessor and adds no
 * behavior of its own.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.lr.b_2;

public final class SensorProcessor extends BaseSensorProcessor {

  public SensorProcessor(com.google.android.libraries.navigation.internal.nq.a_2 clock, b_2 clearcutFactory,
      RandomizedParameters parameters) {
    super(clock, clearcutFactory, parameters);
  }
}
