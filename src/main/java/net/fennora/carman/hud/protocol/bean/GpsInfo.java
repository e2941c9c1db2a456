/*
 * Holds a position as longitude, latitude and altitude doubles plus an optional place name, each
 * with a plain getter and setter.
 */
package net.fennora.carman.hud.protocol.bean;

/**
 * The phone's position for the HUD.
 */
public class GpsInfo {
    /**
     * The doubles default to 0 when never set, so an unset position reads as 0, 0 rather than as
     * missing.
     */
    private double longitude;
    private double latitude;
    private double altitude;
    private String locationName;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
