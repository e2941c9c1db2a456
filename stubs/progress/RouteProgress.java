// Stand-in for the Mapbox Navigation SDK: the trip's progress along its route.
package progress;

import com.mapbox.api.directions.v5.models.DirectionsRoute;

public final class RouteProgress {
    private final DirectionsRoute route;
    private final RouteProgressState state;
    private final double distanceTraveled;
    private final double distanceRemaining;
    private final double durationRemaining;
    private final RouteLegProgress currentLegProgress;

    public RouteProgress(DirectionsRoute route, RouteProgressState state, double distanceTraveled, double distanceRemaining,
                         double durationRemaining, RouteLegProgress currentLegProgress) {
        this.route = route;
        this.state = state;
        this.distanceTraveled = distanceTraveled;
        this.distanceRemaining = distanceRemaining;
        this.durationRemaining = durationRemaining;
        this.currentLegProgress = currentLegProgress;
    }

    public DirectionsRoute getRoute() {
        return route;
    }

    public RouteProgressState currentState() {
        return state;
    }

    public double getDistanceTraveled() {
        return distanceTraveled;
    }

    /** In meters. */
    public double getDistanceRemaining() {
        return distanceRemaining;
    }

    /** In seconds. */
    public double getDurationRemaining() {
        return durationRemaining;
    }

    /**
     * The SDK's RouteProgress holds this fraction as given; this stub derives it: 300 m traveled
     * and 700 m remaining give 0.3, and a sum not above 0 gives 1.
     */
    public double getFractionTraveled() {
        double total = distanceTraveled + distanceRemaining;
        return total > 0 ? distanceTraveled / total : 1;
    }

    public RouteLegProgress getCurrentLegProgress() {
        return currentLegProgress;
    }

    @Override
    public String toString() {
        return "RouteProgress{state=" + state + ", distanceRemaining=" + distanceRemaining + ", durationRemaining=" + durationRemaining + "}";
    }
}
