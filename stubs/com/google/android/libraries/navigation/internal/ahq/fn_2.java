// Stand-in for the Google Navigation SDK's minified legend styles of a route's traffic (a proto
// enum, not served); b(number) is the style of that number, or null.
package com.google.android.libraries.navigation.internal.ahq;

public enum fn_2 {
    LEGEND_STYLE_UNDEFINED, LEGEND_STYLE_PRIMARY_ROUTE_SLOW, LEGEND_STYLE_PRIMARY_ROUTE_TRAFFIC_JAM,
    LEGEND_STYLE_JAMCIDENT, LEGEND_STYLE_ROAD_CLOSURE;

    public static fn_2 b(int number) {
        return number >= 0 && number < values().length ? values()[number] : null;
    }
}
