// Stand-in for the Google Navigation SDK's minified kind of traffic problem (a proto enum, not
// served); b(number) is the kind of that number, UNKNOWN for one it lacks.
package com.google.android.libraries.navigation.internal.ail;

public enum ad_2 {
    UNKNOWN, ROAD_CLOSURE, LANE_CLOSURE;

    public static ad_2 b(int number) {
        return number > 0 && number < values().length ? values()[number] : UNKNOWN;
    }
}
