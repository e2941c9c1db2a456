/*
 * Handles indoor-mode events for an IndoorModeListener and chooses its branch by the eventType
 * given at construction. On a mode event it copies the event's flag into the controller's
 * useIndoorMode. It then logs a NavigationMetric through the controller's MetricLogger, with code
 * 1 when the flag is true and code 2 when it is false.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.eo.c_2;
import com.google.android.libraries.navigation.internal.i.b_2;
import com.google.android.libraries.navigation.internal.ia.as;
import com.google.android.libraries.navigation.internal.ie.l_2;
import com.google.android.libraries.navigation.internal.ig.a_2;
import com.google.android.libraries.navigation.internal.lq.ak_2;
import com.google.android.libraries.navigation.internal.lt.d;

final public class IndoorEventHandler extends l_2 {
  private final int eventType;

  public IndoorEventHandler(int eventType, Class class1, IndoorModeListener modeListener,
                            as locationDispatcher) {
    super(class1, modeListener, locationDispatcher, null);
    this.eventType = eventType;
  }

  @Override
  protected void a(a_2 event) {

    if (eventType == 0) {
      IndoorModeListener target = (IndoorModeListener) this.c;
      b_2 state = (b_2) event;
      throw null;
    }
    // Every nonzero eventType takes this path. The controller builds the handler with type 1 for
    // eo.c_2 events and with type 0 for i.b_2 events.
    IndoorModeListener target = (IndoorModeListener) this.c;
    c_2 modeEvent = (c_2) event;
    LocationNavigationController controller = target.controller;
    // The chained assignment stores the flag on the controller and also keeps it locally, where it
    // chooses the metric code below.
    boolean enabled = controller.useIndoorMode = modeEvent.a;

    MetricLogger clearcutState = controller.metricLogger;
    if (enabled) {
      ((ak_2) clearcutState.metrics.e(d.a)).a(
          NavigationMetric.forCode(1));
    } else {
      ((ak_2) clearcutState.metrics.e(d.a)).a(
          NavigationMetric.forCode(2));
    }
  }
}
