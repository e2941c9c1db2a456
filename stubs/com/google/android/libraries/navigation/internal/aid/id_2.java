// Stand-in for the Google Navigation SDK's minified side of a turn (a proto enum, not served).
package com.google.android.libraries.navigation.internal.aid;

public enum id_2 {
    SIDE_UNSPECIFIED, SIDE_LEFT, SIDE_RIGHT
}
