/*
 * Callback interface whose onStatus receives one ab_2 status per call.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.ed.ab_2;

public interface StatusListener {
  void onStatus(ab_2 status);
}
