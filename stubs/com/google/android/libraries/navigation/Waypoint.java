// Stand-in for the Google Navigation SDK's Waypoint (not served): a place that a route goes to.
package com.google.android.libraries.navigation;

import com.google.android.gms.maps.model.LatLng;

public class Waypoint {
    private final String title;
    private final LatLng position;

    public Waypoint(String title, LatLng position) {
        this.title = title;
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "Waypoint{" + title + " " + position + "}";
    }
}
