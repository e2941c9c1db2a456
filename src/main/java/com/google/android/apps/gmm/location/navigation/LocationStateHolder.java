/*
 * Holds the location state that StateEventHandler works on. The clock, event bus and location mode
 * are fixed at construction. The active route, callback, update time and flags are mutable fields.
 * On a fix event the handler stops activeRoute and writes lastUpdateTime from clock.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.ia.as;
import com.google.android.libraries.navigation.internal.ie.e_2;
import com.google.android.libraries.navigation.internal.lr.b_2;
import com.google.android.libraries.navigation.internal.nq.a_2;

public final class LocationStateHolder {
  /** Event source to register listeners against */
  private final e_2 eventBus;

  /** Time source */
  public final a_2 clock;

  public final b_2 locationMode;

  ActiveRoute activeRoute;

  ResultCallback callback;

  /**
   * Holds the milliseconds read from clock.d(). StateEventHandler writes it when it handles a fix
   * event.
   */
  public long lastUpdateTime;

  public boolean hasFix;

  public final float headingAccuracy = Float.NaN;

  private float lastHeading = Float.NaN;

  public boolean isPaused = false;

  private final boolean isMock = false;

  public int state = 0;

  public void setCallback(ResultCallback callback) {
    // Calls e() on LOCATION_DISPATCHER before storing the callback, the same step
    // SensorStateHolder takes.
    as.LOCATION_DISPATCHER.e();
    this.callback = callback;
  }

  public LocationStateHolder(
      a_2 clock, e_2 eventBus, b_2 locationMode) {

    this.clock = clock;
    this.eventBus = eventBus;
    this.locationMode = locationMode;
  }
}
