/*
 * Attaches to each incoming point a circular bound around the cell that holds the location's
 * latitude and longitude. The bound also carries the location, a duration taken from settings, and
 * the location's snapshot time.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.dv.ae_2;

import java.time.Duration;
import java.time.Instant;

public final class LocationBoundsEnricher implements com.google.android.libraries.navigation.internal.dq.i_2 {

  private final com.google.android.libraries.navigation.internal.gt.c_2 settings;

  public LocationBoundsEnricher(com.google.android.libraries.navigation.internal.gt.c_2 clientParameters) {
    this.settings = clientParameters;
  }

  @Override
  public final void a(com.google.android.libraries.navigation.internal.dv.t_2 point) {
    com.google.android.libraries.navigation.internal.dv.u_2 location = point.a();
    com.google.android.libraries.navigation.internal.gt.c_2 settings = this.settings;
    int level = settings.B().f;
    long minutes = settings.B().g;
    double latitude = location.b;
    double longitude = location.c;
    Duration duration = Duration.ofMinutes(minutes);
    // The cell level is capped at 12, so a setting of 15 becomes 12 while 8 stays 8.
    int cellLevel = Math.min(12, level);

    // Circle around the cell that contains the location.
    com.google.android.libraries.navigation.internal.aco.f_2 cellId = com.google.android.libraries.navigation.internal.aco.f_2.a(
        com.google.android.libraries.navigation.internal.aco.h_2.a(latitude, longitude)).f(cellLevel);
    com.google.android.libraries.navigation.internal.aco.e_2 cell = new com.google.android.libraries.navigation.internal.aco.e_2(cellId);
    com.google.android.libraries.navigation.internal.aco.h_2 center = new com.google.android.libraries.navigation.internal.aco.h_2(
        com.google.android.libraries.navigation.internal.aco.i_2.e(cell.d.b()));
    // Largest diagonal scaled by the earth radius in meters.
    double diameter = Math.max(cell.a(0).g(cell.a(2)), cell.a(1).g(cell.a(3))) * 6.367E06;
    // The radius is half the diameter: a largest diagonal of 0.001 gives a diameter of 6367 m and
    // a radius of 3183.5 m, which is later narrowed to float.
    com.google.android.libraries.navigation.internal.aiu.a_2 circle = new com.google.android.libraries.navigation.internal.aiu.a_2(
        center.c(), center.d(), diameter * 0.5);
    double latitude2 = circle.a;
    double longitude2 = circle.b;
    double radius = circle.c;
    boolean hasSnapshot = location.u();
    // Without a snapshot the timestamp falls back to Instant.EPOCH instead of reading v().
    Instant lastLocationSnapshotTimestamp = hasSnapshot ?
        location.v() : Instant.EPOCH;

    // The result replaces whatever point.q held before. The duration comes from the minutes
    // setting read at the start, so 30 becomes PT30M.
    point.q = new ae_2(latitude2, longitude2, (float) radius, location,
        duration, hasSnapshot, lastLocationSnapshotTimestamp);
  }
}
