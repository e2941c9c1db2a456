/*
 * Copies guidance state into a shared NavigationState and then calls its refresh method. The state
 * it copies is whether guidance is on, the remaining distance and the status. Guidance updates
 * arrive through c, and mode switches arrive through g. Both callbacks write every field before
 * they call refresh.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.bf.bg_2;
import com.google.android.libraries.navigation.internal.sz.b_2;
import com.google.android.libraries.navigation.internal.sz.c_2;
import com.google.android.libraries.navigation.internal.sz.h_2;
import com.google.android.libraries.navigation.internal.sz.l_2;
import com.google.android.libraries.navigation.internal.ta.e_2;
import com.google.android.libraries.navigation.internal.ur.f_2;

import java.util.Objects;

final class GuidanceModeListener implements c_2, com.google.android.libraries.navigation.internal.sz.d {
  final NavigationState navigator;

  public GuidanceModeListener(NavigationState state) {
    this.navigator = Objects.requireNonNull(state);
  }

  @Override
  public void c(b_2 event) {
    h_2 update = (h_2) event;
    // Any mode other than OFF counts as guiding.
    boolean guiding = update.c != l_2.OFF;
    navigator.guiding = guiding;
    
    f_2 route = e_2.a(event);

    // Prefer the segment's distance; fall back to the route when there is no segment
    com.google.android.libraries.navigation.internal.ur.d segment = update.d;
    // When the update has no segment and no route can be obtained, remainingDistance keeps
    // whatever value it held before.
    if (segment != null) {
      navigator.remainingDistance = segment.e;
    } else if (route != null) {
      navigator.remainingDistance = route.h().b.i;
    }

    navigator.refresh();
  }

  @Override
  public void g(l_2 old, l_2 mode) {
    boolean guiding = mode != l_2.OFF;
    navigator.guiding = guiding;
    // The status is reset to bg_2.b for every mode except GUIDING, including OFF. The old mode is
    // never consulted.
    if (mode != l_2.GUIDING) {
      navigator.status = bg_2.b;
    }

    // Reset the progress tracker
    if (guiding) {
      navigator.progressTracker.reset();
    }

    navigator.refresh();
  }
}
