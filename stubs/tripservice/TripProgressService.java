// Stand-in for the Mapbox Navigation SDK: turns route progress into trip progress values (MapboxTripProgressApi).
package tripservice;

import progress.RouteProgress;
import tripprogress.TripProgressUpdateValue;
import tripprogress.TripProgressFormatter;

/**
 * Never uses its formatter, while the SDK's api attaches it to each value.
 */
public final class TripProgressService {
    private final TripProgressFormatter formatter;

    public TripProgressService(TripProgressFormatter formatter) {
        this.formatter = formatter;
    }

    public TripProgressUpdateValue getTripProgress(RouteProgress routeProgress) {
        long eta = System.currentTimeMillis() + Math.round(routeProgress.getDurationRemaining() * 1000);
        return new TripProgressUpdateValue(eta, routeProgress.getDistanceRemaining(), routeProgress.getDurationRemaining(),
                routeProgress.getFractionTraveled() * 100);
    }
}
