/*
 * Keeps no fields; its constructor only evaluates an expression on the given clock's a() and d().
 */
package com.google.android.apps.gmm.location.navigation;

import java.time.Duration;

public final class StalenessChecker {

  static {
    Duration.ofMillis(500L);
  }

  public StalenessChecker(com.google.android.libraries.navigation.internal.nq.a_2 clock) {
    clock.a().minus(Duration.ofMillis(clock.d()));
  }
}
