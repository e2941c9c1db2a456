// Stand-in for the Google Navigation SDK's minified map features (a proto enum, not served).
package com.google.android.libraries.navigation.internal.ahs;

public enum an_2 {
    UNKNOWN_FEATURE, MAPS_WAYFINDING
}
