/*
 * Handles location events for a LocationStateHolder and chooses its path by the eventType given at
 * construction. For a fix event it stops the holder's active route, if there is one, and then
 * stamps lastUpdateTime with the holder clock's current time.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.ia.as;
import com.google.android.libraries.navigation.internal.ie.l_2;
import com.google.android.libraries.navigation.internal.ig.a_2;

final public class StateEventHandler extends l_2 {
  private final int eventType;

  public StateEventHandler(int eventType, Class locationFixEventClass,
                           LocationStateHolder holder, as onLocationDispatcher) {
    super(locationFixEventClass, holder, onLocationDispatcher, null);
    this.eventType = eventType;
  }

  @Override
  protected void a(a_2 event) {
    // Every nonzero eventType takes the path that treats the event as ae.l_2.
    if (eventType != 0) {
      LocationStateHolder target = (LocationStateHolder) this.c;
      com.google.android.libraries.navigation.internal.ae.l_2 headingEvent =
          (com.google.android.libraries.navigation.internal.ae.l_2) event;
      throw null;
    }

    LocationStateHolder target = (LocationStateHolder) this.c;
    com.google.android.libraries.navigation.internal.ae.j_2 fixEvent =
        (com.google.android.libraries.navigation.internal.ae.j_2) event;

    ActiveRoute activeRoute = target.activeRoute;
    // With no active route, the route-stopping step is skipped and only the timestamp is written.
    if (activeRoute != null) {
      activeRoute.stop();
    }
    target.lastUpdateTime = target.clock.d();
    throw null;
  }
}
