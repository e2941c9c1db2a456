// Stand-in for the Google Navigation SDK's RoutingOptions (not served): the travel mode of a route
// request (DRIVING 0, CYCLING 1, WALKING 2, TWO_WHEELER 3).
package com.google.android.libraries.navigation;

public class RoutingOptions {
    private int travelMode;

    public RoutingOptions travelMode(int travelMode) {
        this.travelMode = travelMode;
        return this;
    }

    public int getTravelMode() {
        return travelMode;
    }

    /** A straight-line route has no alternates: the strategy changes nothing. */
    public RoutingOptions alternateRoutesStrategy(AlternateRoutesStrategy strategy) {
        return this;
    }
}
