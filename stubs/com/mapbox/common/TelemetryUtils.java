// Stand-in for TelemetryUtils of the Mapbox SDKs' common module (not served): no Mapbox telemetry service runs
// here, so no event is collected and the events collection state reads off.
package com.mapbox.common;

public final class TelemetryUtils {
    private TelemetryUtils() {
    }

    public static boolean getEventsCollectionState() {
        return false;
    }
}
