/*
 * Singleton that reports whether Mapbox telemetry event collection is enabled, asking
 * TelemetryUtils on every call rather than caching.
 */
package telemetry;

import com.mapbox.common.TelemetryUtils;

public final class TelemetryStatus {
    public static final TelemetryStatus INSTANCE = new TelemetryStatus();

    private TelemetryStatus() {
    }

    public final boolean isEventsCollectionEnabled() {
        return TelemetryUtils.getEventsCollectionState();
    }
}
