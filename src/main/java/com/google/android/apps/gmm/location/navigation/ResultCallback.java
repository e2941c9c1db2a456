/*
 * Callback that receives a single ba_2 result through onResult.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.ahc.ba_2;

public interface ResultCallback {
    void onResult(ba_2 result);
}
