// Stand-in for the Mapbox Navigation SDK: the next maneuver: its banner text (type, modifier, degrees, text) and the distance to it.
package maneuvermodel;

import com.mapbox.api.directions.v5.models.BannerText;

public final class Maneuver {
    public static final class StepDistance {
        private final Double totalDistance;
        private final Double distanceRemaining;

        public StepDistance(Double totalDistance, Double distanceRemaining) {
            this.totalDistance = totalDistance;
            this.distanceRemaining = distanceRemaining;
        }

        public Double totalDistance() {
            return totalDistance;
        }

        public Double distanceRemaining() {
            return distanceRemaining;
        }
    }

    private final BannerText primary;
    private final StepDistance stepDistance;

    public Maneuver(BannerText primary, StepDistance stepDistance) {
        this.primary = primary;
        this.stepDistance = stepDistance;
    }

    public BannerText primary() {
        return primary;
    }

    public StepDistance stepDistance() {
        return stepDistance;
    }
}
