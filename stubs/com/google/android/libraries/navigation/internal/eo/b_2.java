// Stand-in for the Google Navigation SDK's minified indoor/outdoor state (not served).
package com.google.android.libraries.navigation.internal.eo;

public enum b_2 {
    INDOOR, OUTDOOR
}
