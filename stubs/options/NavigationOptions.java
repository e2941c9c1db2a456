// Stand-in for the Mapbox Navigation SDK: what a navigator is built with.
package options;

import android.content.Context;

import formatter.DistanceFormatterOptions;
import location.LocationEngine;
import location.LocationEngineProvider;

public final class NavigationOptions {
    public static final class Builder {
        private final Context context;
        private String accessToken;
        private LocationEngine locationEngine;
        private HistoryRecorderOptions historyRecorderOptions = new HistoryRecorderOptions.Builder().build();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder locationEngine(LocationEngine locationEngine) {
            this.locationEngine = locationEngine;
            return this;
        }

        public Builder historyRecorderOptions(HistoryRecorderOptions historyRecorderOptions) {
            this.historyRecorderOptions = historyRecorderOptions;
            return this;
        }

        public NavigationOptions build() {
            return new NavigationOptions(this);
        }
    }

    private final Context applicationContext;
    private final String accessToken;
    private final LocationEngine locationEngine;
    private final HistoryRecorderOptions historyRecorderOptions;
    private final DistanceFormatterOptions distanceFormatterOptions;

    private NavigationOptions(Builder builder) {
        applicationContext = builder.context;
        accessToken = builder.accessToken;
        locationEngine = builder.locationEngine != null ? builder.locationEngine : LocationEngineProvider.getBestLocationEngine(builder.context);
        historyRecorderOptions = builder.historyRecorderOptions;
        // Always the default options built from the application context. This stub's builder has
        // no setter for them, unlike the Mapbox Navigation SDK's NavigationOptions.Builder, whose
        // distanceFormatterOptions setter lets a caller supply its own.
        distanceFormatterOptions = new DistanceFormatterOptions.Builder(builder.context).build();
    }

    public Context applicationContext() {
        return applicationContext;
    }

    public String accessToken() {
        return accessToken;
    }

    public LocationEngine locationEngine() {
        return locationEngine;
    }

    public HistoryRecorderOptions historyRecorderOptions() {
        return historyRecorderOptions;
    }

    public DistanceFormatterOptions distanceFormatterOptions() {
        return distanceFormatterOptions;
    }
}
