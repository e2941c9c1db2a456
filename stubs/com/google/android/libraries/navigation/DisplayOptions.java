// Stand-in for the Google Navigation SDK's DisplayOptions (not served): whether the map marks the
// route's destinations, which the stand-in's map never does.
package com.google.android.libraries.navigation;

public class DisplayOptions {
    public DisplayOptions hideDestinationMarkers(boolean hide) {
        return this;
    }
}
