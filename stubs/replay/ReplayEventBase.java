// Stand-in for the Mapbox Navigation SDK's replay: one recorded location, at a time in seconds from the start of the recording.
package replay;

import android.location.Location;

public final class ReplayEventBase {
    private final double eventTimestamp;
    private final double latitude;
    private final double longitude;
    private final float bearing;
    private final float speed;

    public ReplayEventBase(double eventTimestamp, double latitude, double longitude, float bearing, float speed) {
        this.eventTimestamp = eventTimestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.bearing = bearing;
        this.speed = speed;
    }

    public double getEventTimestamp() {
        return eventTimestamp;
    }

    public Location toLocation() {
        Location location = new Location("ReplayRoute");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setBearing(bearing);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
