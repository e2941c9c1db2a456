// Stand-in for the Google Navigation SDK's minified geographic point (not served): a latitude and
// longitude; as the stand-in's polylines measure in meters, one unit is one meter (o()).
package com.google.android.libraries.navigation.internal.ow;

public final class x_2 {
    private static final double EARTH_RADIUS_METERS = 6_371_008.8;
    public final double latitude;
    public final double longitude;

    public x_2(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** The polyline units in one meter at this point. */
    public double o() {
        return 1.0;
    }

    /** The great-circle distance in meters. */
    public double distanceTo(x_2 other) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(other.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(other.longitude - longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(Math.min(h, 1.0)));
    }

    /** Meters east (x) and north (y) of the origin, on a plane that touches the earth there. */
    double[] metersFrom(x_2 origin) {
        double y = Math.toRadians(latitude - origin.latitude) * EARTH_RADIUS_METERS;
        double x = Math.toRadians(longitude - origin.longitude) * EARTH_RADIUS_METERS
                * Math.cos(Math.toRadians(origin.latitude));
        return new double[] {x, y};
    }

    /** The point this many meters east and north of this one. */
    x_2 offsetBy(double east, double north) {
        return new x_2(latitude + Math.toDegrees(north / EARTH_RADIUS_METERS),
                longitude + Math.toDegrees(east / (EARTH_RADIUS_METERS * Math.cos(Math.toRadians(latitude)))));
    }

    /** The point nearest to this one on the segment from a to b. */
    public x_2 nearestOnSegment(x_2 a, x_2 b) {
        double[] p = metersFrom(a);
        double[] d = b.metersFrom(a);
        double lengthSquared = d[0] * d[0] + d[1] * d[1];
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, (p[0] * d[0] + p[1] * d[1]) / lengthSquared));
        return a.offsetBy(t * d[0], t * d[1]);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof x_2 && ((x_2) o).latitude == latitude && ((x_2) o).longitude == longitude;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "(" + latitude + "," + longitude + ")";
    }
}
