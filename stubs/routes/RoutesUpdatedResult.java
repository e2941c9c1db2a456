// Stand-in for the Mapbox Navigation SDK: the routes that a routes observer is told about (RoutesUpdatedResult).
package routes;

import com.mapbox.api.directions.v5.models.DirectionsRoute;

import java.util.List;

public final class RoutesUpdatedResult {
    private final List<DirectionsRoute> routes;

    public RoutesUpdatedResult(List<DirectionsRoute> routes) {
        this.routes = routes;
    }

    public List<DirectionsRoute> getRoutes() {
        return routes;
    }
}
