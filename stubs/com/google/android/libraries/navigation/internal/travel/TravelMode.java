// Stand-in for the Google Navigation SDK's travel modes (not served).
package com.google.android.libraries.navigation.internal.travel;

public enum TravelMode {
    DRIVE, TWO_WHEELER, BICYCLE, WALK
}
