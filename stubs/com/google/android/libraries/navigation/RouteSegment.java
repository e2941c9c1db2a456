// Stand-in for the Google Navigation SDK's RouteSegment (not served): the stretch of a route that
// leads to one waypoint, as the points of its line.
package com.google.android.libraries.navigation;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class RouteSegment {
    private final Waypoint destinationWaypoint;
    private final List<LatLng> latLngs;

    public RouteSegment(Waypoint destinationWaypoint, List<LatLng> latLngs) {
        this.destinationWaypoint = destinationWaypoint;
        this.latLngs = latLngs;
    }

    public Waypoint getDestinationWaypoint() {
        return destinationWaypoint;
    }

    /** Where the segment ends. */
    public LatLng getDestinationLatLng() {
        return latLngs.isEmpty() ? null : latLngs.get(latLngs.size() - 1);
    }

    public List<LatLng> getLatLngs() {
        return latLngs;
    }
}
