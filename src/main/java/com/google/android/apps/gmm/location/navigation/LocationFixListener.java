/*
 * Callback interface whose onFix receives one u_2 location per call.
 */
package com.google.android.apps.gmm.location.navigation;

public interface LocationFixListener {
  void onFix(com.google.android.libraries.navigation.internal.dv.u_2 location);
}
