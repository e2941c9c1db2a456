/*
 * Runs one lack-of-GPS step of the pipeline and does nothing while it has GPS. Otherwise it
 * reports the gap and posts a foreground-status event. With guidance active it may record a zero
 * speed sample, then publishes either a fix found for the current time or the last point. A
 * location still pending is then converted, handed to the fix listener, dispatched or
 * bearing-adjusted, and published, before the status, staleness and listener updates.
 */
package com.google.android.apps.gmm.location.navigation;

import android.location.Location;

import com.google.android.libraries.navigation.internal.ahc.ao_2;
import com.google.android.libraries.navigation.internal.ia.as;
import com.google.android.libraries.navigation.internal.lq.ak_2;
import com.google.android.libraries.navigation.internal.lt.aj_2;
import com.google.android.libraries.navigation.internal.zl.b_2;

final class PipelineTask implements Runnable {
  private final NavigationState pipeline;

  @Override public final void run() {
    NavigationState np = this.pipeline;
    // Returning here also skips the status, staleness and listener updates at the end.
    if (np.hasGps) return;

    try (com.google.android.libraries.navigation.internal.zq.d trace = com.google.android.libraries.navigation.internal.zq.e_2.a("LocationPipeline lackOfGps")) {
      if (np.analytics != null) {
        np.analytics.reportLackOfGps();
      }
      boolean isInForegroundProcess = false;
      try {
        // The flag is the negation of b_2.b and stays false when that check throws; the failure is
        // logged and the run continues.
        isInForegroundProcess = !b_2.b(np.context);
      } catch (com.google.android.libraries.navigation.internal.zl.a_2 e) {
        ((com.google.android.libraries.navigation.internal.acf.h_2) com.google.android.libraries.navigation.internal.acf.j_2.b.H(293))
            .t("Can't check for foreground process status.");
      }
      np.eventBus.b(new com.google.android.libraries.navigation.internal.ed.y_2(isInForegroundProcess));
      GuidanceManager guidanceManager = np.guidance;
      if (guidanceManager.isActive()) {
        com.google.android.libraries.navigation.internal.nq.a_2 clock = np.clock;
        long time = clock.d();
        SpeedTracker speedTracker = np.speedTracker;
        as dispatcher = as.LOCATION_DISPATCHER;
        dispatcher.e();
        long now = speedTracker.clock.d();
        dispatcher.e();
        // A zero-speed sample with NaN is recorded only when both stored timestamps and -5000 all
        // count as expired at now, read from the tracker's own clock.
        if (SpeedTracker.isExpired(now, speedTracker.firstTimestamp)
            && SpeedTracker.isExpired(now, speedTracker.secondTimestamp)
            && SpeedTracker.isExpired(now, -5000L)) {
          dispatcher.e();
          speedTracker.record(now, 0, Double.NaN);
        }
        com.google.android.libraries.navigation.internal.lr.b_2 clearcutEventFactory = np.clearcutFactory;
        ((ak_2)clearcutEventFactory.e(aj_2.q)).a(ao_2.i - 1);
        if (isInForegroundProcess) ((ak_2)clearcutEventFactory.e(aj_2.q))
            .a(ao_2.j - 1);

        // A found fix becomes lastPoint and is published with x(null). Clearing pendingLocation
        // here makes the pending block below skip this run.
        com.google.android.libraries.navigation.internal.dv.t_2 locationCandidate = np.findFix(time);
        if (locationCandidate != null) {
          np.handleFix(locationCandidate);
          np.lastPoint = locationCandidate.a();
          locationCandidate.x(null);
          np.publish(locationCandidate);
          np.pendingLocation = null;
        } else if (np.lastPoint != null &&
            !com.google.android.libraries.navigation.internal.jh.v_2.a(np.lastPoint, clock)) {
          // Without a fix, a u_2.b copy of lastPoint is published only when v_2.a returns false
          // for it and the clock, and the pending location is dropped too.
          np.publish(com.google.android.libraries.navigation.internal.dv.u_2.b(np.lastPoint));
          np.pendingLocation = null;
        }
      }

      Location newLocation = np.pendingLocation;
      if (newLocation != null) {
        com.google.android.libraries.navigation.internal.dv.t_2 locationCandidate = com.google.android.libraries.navigation.internal.dv.w_2.b(newLocation);
        LocationFixObserver locationListener = np.fixListener;
        if (locationListener != null) {
          locationListener.onLocationFix(locationCandidate);
        }
        if (!guidanceManager.isActive()) {
          np.dispatchFix(locationCandidate);
        } else {
          BearingState bearingState = np.bearingState;
          // A fix lacking both l().a and f() takes the stored bearing, and a fix with f() then
          // overwrites the stored bearing with its own g.
          if (!locationCandidate.l().a &&
              !locationCandidate.f() && bearingState.bearingValid) {
            locationCandidate.g = bearingState.bearing;
          }

          if (locationCandidate.f()) {
            bearingState.bearing = locationCandidate.g;
            bearingState.bearingValid = true;
          }
          if (np.shouldSnap()) {
            // With snapping on, q() runs for a fix with f() that either fails h() or fails u_2.p
            // on f(), i and l().a.
            if (locationCandidate.f() && (
                  !locationCandidate.h() ||
                  !com.google.android.libraries.navigation.internal.dv.u_2.p(
                    locationCandidate.f(),
                    locationCandidate.i,
                    locationCandidate.l().a))) {
              locationCandidate.q();
            }
          }
        }
        // pendingLocation is read again after the listener and dispatch calls; x receives its
        // w_2.c conversion, or null.
        Location nextLocation = np.pendingLocation;
        locationCandidate.x(
            nextLocation == null ? null :
            com.google.android.libraries.navigation.internal.dv.w_2.c(nextLocation));
        np.publish(locationCandidate);
        np.pendingLocation = null;
      }
      np.updateStatus();
      np.checkStaleness();
      np.notifyListeners();
    }
  }

  public PipelineTask(NavigationState pipeline) {
    this.pipeline = pipeline;
  }
}
