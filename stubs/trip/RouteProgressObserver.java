// Stand-in for the Mapbox Navigation SDK: told of each route progress update.
package trip;

import progress.RouteProgress;

public interface RouteProgressObserver {
    void onRouteProgressChanged(RouteProgress routeProgress);
}
