// Stand-in for the Mapbox Navigation SDK: the formatter of the distance remaining.
package tripprogress;

import formatter.DistanceFormatterOptions;

public final class DistanceRemainingFormatter {
    public DistanceRemainingFormatter(DistanceFormatterOptions options) {
    }
}
