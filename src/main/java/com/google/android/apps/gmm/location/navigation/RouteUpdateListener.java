/*
 * Copies the route event's a into the status and its b() result into remainingDistance, then calls
 * refresh. The reason and lastEvent arguments are not read.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.sz.t_2;
import com.google.android.libraries.navigation.internal.sz.u_2;
import com.google.android.libraries.navigation.internal.ur.j_2;

import java.util.Objects;

/**
 * Refreshes the navigation state on route updates.
 */
final class RouteUpdateListener implements u_2 {
  final NavigationState navigator;

  public RouteUpdateListener(NavigationState state) {
    this.navigator = Objects.requireNonNull(state);
  }

  @Override
  public void bc(j_2 event, t_2 reason, boolean lastEvent) {
    navigator.status = event.a;
    navigator.remainingDistance = event.b();

    navigator.refresh();
  }
}
