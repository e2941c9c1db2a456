/*
 * Holds sensor state beside a clock: an active flag, the last update time, heading values and a
 * staleness flag that starts as true.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.ia.as;
import com.google.android.libraries.navigation.internal.nq.a_2;

public final class SensorStateHolder {
  /** Time source */
  public final a_2 clock;

  ResultCallback callback;

  public boolean isActive;

  public long lastUpdateTime;

  public float lastHeading = Float.NaN;

  public final float headingAccuracy = Float.NaN;

  public boolean isStale = true;

  public void setCallback(ResultCallback callback) {
    // As in LocationStateHolder, calls e() on LOCATION_DISPATCHER before storing the callback.
    as.LOCATION_DISPATCHER.e();
    this.callback = callback;
  }

  public SensorStateHolder(a_2 clock) {
    this.clock = clock;
  }

}
