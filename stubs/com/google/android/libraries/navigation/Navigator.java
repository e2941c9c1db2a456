// Stand-in for the Google Navigation SDK's Navigator (not served): the guidance session that the
// SDK hands to its caller. Only the members that the app calls; the SDK itself (routing, guidance,
// its voice) can't be had, so an implementation comes from whoever stands in for NavigationApi.
package com.google.android.libraries.navigation;

import java.util.List;

public interface Navigator {
    /** Told when the device reaches a waypoint of the route. */
    interface ArrivalListener {
        void onArrival(ArrivalEvent event);
    }

    void addArrivalListener(ArrivalListener listener);

    void removeArrivalListener(ArrivalListener listener);

    /** Guides on to the next waypoint and returns it (null at the end of the route). */
    Waypoint continueToNextDestination();

    /** The spoken guidance: a combination of the AudioGuidance flags, 0 for silence. */
    void setAudioGuidance(int guidance);

    void stopGuidance();

    void clearDestinations();

    boolean unregisterServiceForNavUpdates();

    /** The route ahead, one segment per waypoint still to reach. */
    List<RouteSegment> getRouteSegments();
}
