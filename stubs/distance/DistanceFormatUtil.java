// Stand-in for the Mapbox Navigation SDK: a distance as a number and a unit, e.g. "300" "m", "1.2" "km", "0.4" "mi".
package distance;

import android.content.Context;

import formatter.UnitType;

import java.util.Locale;

public final class DistanceFormatUtil {
    public static final class FormattedDistance {
        private final String distanceAsString;
        private final String distanceSuffix;

        FormattedDistance(String distanceAsString, String distanceSuffix) {
            this.distanceAsString = distanceAsString;
            this.distanceSuffix = distanceSuffix;
        }

        public String distanceAsString() {
            return distanceAsString;
        }

        public String distanceSuffix() {
            return distanceSuffix;
        }
    }

    private static final double METERS_PER_MILE = 1609.344;
    private static final double FEET_PER_METER = 3.28084;

    private DistanceFormatUtil() {
    }

    /**
     * Below a kilometer (a tenth of a mile) the distance is rounded to roundingIncrement meters
     * (feet), at least one increment; above it one decimal is shown below ten and none from ten.
     */
    public static FormattedDistance formatDistance(double meters, int roundingIncrement, UnitType unitType, Context context, Locale locale) {
        if (unitType == UnitType.IMPERIAL) {
            double miles = meters / METERS_PER_MILE;
            if (miles < 0.1) return small(meters * FEET_PER_METER, roundingIncrement, "ft", locale);
            return large(miles, "mi", locale);
        }
        if (meters < 1000) return small(meters, roundingIncrement, "m", locale);
        return large(meters / 1000, "km", locale);
    }

    private static FormattedDistance small(double value, int increment, String unit, Locale locale) {
        long rounded = Math.max(increment, Math.round(value / increment) * increment);
        return new FormattedDistance(String.format(locale, "%d", rounded), unit);
    }

    private static FormattedDistance large(double value, String unit, Locale locale) {
        String text = value < 10 ? String.format(locale, "%.1f", value) : String.format(locale, "%d", Math.round(value));
        return new FormattedDistance(text, unit);
    }
}
