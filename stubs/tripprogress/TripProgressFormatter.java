// Stand-in for the Mapbox Navigation SDK: the formatters of a trip's progress values.
package tripprogress;

import android.content.Context;

/**
 * The builder drops each formatter it is given, unlike the SDK's, which keeps them to format
 * values.
 */
public final class TripProgressFormatter {
    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder estimatedTimeToArrivalFormatter(ArrivalTimeFormatter formatter) {
            return this;
        }

        public Builder percentRouteTraveledFormatter(PercentTraveledFormatter formatter) {
            return this;
        }

        public Builder timeRemainingFormatter(TimeRemainingFormatter formatter) {
            return this;
        }

        public Builder distanceRemainingFormatter(DistanceRemainingFormatter formatter) {
            return this;
        }

        public TripProgressFormatter build() {
            return new TripProgressFormatter();
        }
    }

    private TripProgressFormatter() {
    }
}
