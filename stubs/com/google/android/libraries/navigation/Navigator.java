// Stand-in for the Google Navigation SDK's Navigator (not served): the guidance session that the
// SDK hands to its caller. Only the members that the app calls; the SDK itself (Google's routing,
// its voice) can't be had: NavigationApi hands out SimulatedNavigator, which routes in straight
// lines between the waypoints and guides along them by the device's location.
package com.google.android.libraries.navigation;

import java.util.List;

public interface Navigator {
    /** The outcome of a route request. */
    enum RouteStatus {
        OK, NO_ROUTE_FOUND, NETWORK_ERROR, QUOTA_CHECK_FAILED, ROUTE_CANCELED, LOCATION_DISABLED,
        LOCATION_UNKNOWN, WAYPOINT_ERROR, DUPLICATE_WAYPOINTS_ERROR
    }

    /** Told when the device reaches a waypoint of the route. */
    interface ArrivalListener {
        void onArrival(ArrivalEvent event);
    }

    /** Told when the route changes: a new route, or a waypoint passed. */
    interface RouteChangedListener {
        void onRouteChanged();
    }

    /** Told when the time or distance left changes by more than the thresholds it was added with. */
    interface RemainingTimeOrDistanceChangedListener {
        void onRemainingTimeOrDistanceChanged();
    }

    /** Told when a new navigation session starts. */
    interface NavigationSessionListener {
        void onNewNavigationSession();
    }

    /** Told when the device leaves the route and a new one is asked for. */
    interface ReroutingListener {
        void onReroutingRequestedByOffRoute();
    }

    /** Told when the traffic along the route is updated. */
    interface TrafficUpdatedListener {
        void onTrafficUpdated();
    }

    void addArrivalListener(ArrivalListener listener);

    void removeArrivalListener(ArrivalListener listener);

    void addRouteChangedListener(RouteChangedListener listener);

    void removeRouteChangedListener(RouteChangedListener listener);

    void addRemainingTimeOrDistanceChangedListener(int seconds, int meters, RemainingTimeOrDistanceChangedListener listener);

    void removeRemainingTimeOrDistanceChangedListener(RemainingTimeOrDistanceChangedListener listener);

    /** Routes from the device's location through the waypoints; the last one is the destination. */
    ListenableResultFuture<RouteStatus> setDestinations(List<Waypoint> destinations, RoutingOptions routingOptions, DisplayOptions displayOptions);

    /** Guides on to the next waypoint and returns it (null at the end of the route). */
    Waypoint continueToNextDestination();

    /** The spoken guidance: a combination of the AudioGuidance flags, 0 for silence. */
    void setAudioGuidance(int guidance);

    void startGuidance();

    void stopGuidance();

    boolean isGuidanceRunning();

    void clearDestinations();

    void clearLicensePlateRestrictionInfo();

    /** Sends the turn-by-turn data to the app's service (a Messenger service) while guidance runs. */
    boolean registerServiceForNavUpdates(String packageName, String serviceName, NavigationUpdatesOptions options);

    boolean unregisterServiceForNavUpdates();

    /** The route ahead, one segment per waypoint still to reach. */
    List<RouteSegment> getRouteSegments();

    /** The segment that leads to the next waypoint, null without a route. */
    RouteSegment getCurrentRouteSegment();

    /** Time and distance from the device to each waypoint still to reach. */
    List<TimeAndDistance> getTimeAndDistanceList();
}
