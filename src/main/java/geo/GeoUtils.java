package geo;

import com.mapbox.geojson.Point;

import java.util.Locale;

/** A coordinate written as "latitude,longitude" text, and read back. */
public final class GeoUtils {
    private GeoUtils() {
    }

    public static String formatLocation(double latitude, double longitude) {
        return String.format(Locale.US, "%.7f,%.7f", latitude, longitude);
    }

    /** The coordinate of such a text, or null where it is none. */
    public static Point parseLocation(String text) {
        if (text == null) return null;
        String[] parts = text.split(",");
        if (parts.length != 2) return null;
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            if (!location.CoordinateChecker.isValid(latitude, longitude)) return null;
            return Point.fromLngLat(longitude, latitude);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
