// Stand-in for the Mapbox Navigation SDK: told of arrivals at waypoints and at the destination (ArrivalObserver).
package trip;

import progress.RouteLegProgress;
import progress.RouteProgress;

public interface ArrivalObserver {
    void onWaypointArrival(RouteProgress routeProgress);

    void onNextRouteLegStart(RouteLegProgress routeLegProgress);

    void onFinalDestinationArrival(RouteProgress routeProgress);
}
