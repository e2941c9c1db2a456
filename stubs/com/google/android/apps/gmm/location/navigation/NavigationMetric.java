// Stand-in for the Google Navigation SDK's indoor mode metric values (not served): 1 when indoor
// mode is turned on, 2 when it is turned off.
package com.google.android.apps.gmm.location.navigation;

public enum NavigationMetric {
    INDOOR_MODE_ON(1), INDOOR_MODE_OFF(2);

    final int code;

    NavigationMetric(int code) {
        this.code = code;
    }

    /** The value with this code, null for an unknown one. */
    public static NavigationMetric forCode(int code) {
        for (NavigationMetric m : values()) if (m.code == code) return m;
        return null;
    }
}
