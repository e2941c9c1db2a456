/*
 * Wraps one b_2 location mode in a private final field that is fixed at construction.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.lr.b_2;

public final class LocationHolder {

  final private b_2 locationMode;
  
  public LocationHolder(b_2 locationMode) {
    this.locationMode = locationMode;
  }
}
