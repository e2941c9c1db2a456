/*
 * Works as a two-step pipeline for each accepted event. It first drops the oldest entries of the
 * controller's indoorHistory, then appends one entry stamped with the time read from the
 * controller's clock.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.acb.am_2;
import com.google.android.libraries.navigation.internal.ed.ai_2;
import com.google.android.libraries.navigation.internal.eo.b_2;
import com.google.android.libraries.navigation.internal.ia.as;
import com.google.android.libraries.navigation.internal.ie.l_2;
import com.google.android.libraries.navigation.internal.ig.a_2;

/** Records indoor/outdoor samples in the controller's history, dropping stale ones first. */
final public class IndoorStateHandler extends l_2 {

  public IndoorStateHandler(Class class1, IndoorStateListener locationListener,
                            as locationDispatcher) {
    super(class1, locationListener, locationDispatcher, null);
  }

  @Override
  protected void a(a_2 event) {
    IndoorStateListener target = (IndoorStateListener) this.c;
    ai_2 indoor = (ai_2) event;
    // Events whose f() is false are ignored entirely, so the history is not even pruned.
    if (!indoor.f()) {
      return;
    }
    float accuracy = indoor.b;

    LocationNavigationController controller = target.controller;
    Long now = controller.clock.d();

    if (!controller.indoorHistory.isEmpty()) {
      int need = 0;
      // The scan stops at the first entry younger than STALE_INDOOR_MILLIS, so it relies on the
      // history being ordered oldest first. Example: with now at 100000 ms and entries at 30000
      // and 50000 ms, the ages are 70000 and 50000. Only the first reaches 60000, so need becomes
      // 1.
      while (need < controller.indoorHistory.size()
          && now - (Long) controller.indoorHistory.get(need).b >= LocationNavigationController.STALE_INDOOR_MILLIS) {
        need++;
      }
      controller.indoorHistory.subList(0, need).clear();
    }

    // An accuracy equal to the threshold still counts as INDOOR. Example: with the default of 25,
    // an accuracy of 25.0 is recorded as INDOOR and 25.1 is recorded as OUTDOOR.
    if (accuracy <=  controller.accuracyThreshold) {
      controller.indoorHistory.add(new am_2(b_2.INDOOR, now));
    } else {
      controller.indoorHistory.add(new am_2(b_2.OUTDOOR, now));
    }
  }
}
