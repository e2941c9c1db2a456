package navigation;

import progress.RouteProgress;
import routes.RoutesUpdatedResult;
import trip.LocationMatcherResult;

/**
 * A view that follows a navigation session: the routes, the progress, the matched location, the
 * distance to the next maneuver and the trip's times and distances as texts.
 */
public interface NavigationObserver {
    void onRoutesChanged(RoutesUpdatedResult result);

    void onRouteProgress(RouteProgress routeProgress);

    void onLocationUpdate(LocationMatcherResult locationMatcherResult);

    void onDistanceChanged(String distance, String distanceSuffix, String road);

    void onTimeChanged(String arriveTime, String remainingTime, String hudRemainingTime, String remainingTimeUnit,
                       String hudRemainingTimeUnit, String remainingDistance, String distanceUnit, String hudDistance,
                       String hudDistanceUnit);
}
