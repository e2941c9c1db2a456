// Stand-in for the Google Navigation SDK's ArrivalEvent (not served): the waypoint reached, and
// whether it ends the route.
package com.google.android.libraries.navigation;

public class ArrivalEvent {
    private final Waypoint waypoint;
    private final boolean finalDestination;

    public ArrivalEvent(Waypoint waypoint, boolean finalDestination) {
        this.waypoint = waypoint;
        this.finalDestination = finalDestination;
    }

    public Waypoint getWaypoint() {
        return waypoint;
    }

    public boolean isFinalDestination() {
        return finalDestination;
    }
}
