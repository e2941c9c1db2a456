// Stand-in for the Google Navigation SDK's minified sharpness of a turn (a proto enum, not served).
package com.google.android.libraries.navigation.internal.aid;

public enum if__2 {
    TURN_UNKNOWN, TURN_STRAIGHT, TURN_SLIGHT, TURN_NORMAL, TURN_SHARP, TURN_KEEP, TURN_UTURN
}
