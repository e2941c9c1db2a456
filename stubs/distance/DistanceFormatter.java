// Stand-in for the Mapbox Navigation SDK: formats distances with its options.
package distance;

import formatter.DistanceFormatterOptions;

public final class DistanceFormatter {
    private final DistanceFormatterOptions options;

    public DistanceFormatter(DistanceFormatterOptions options) {
        this.options = options;
    }

    public DistanceFormatterOptions getOptions() {
        return options;
    }
}
