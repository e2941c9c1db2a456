package geo;

/** A WGS-84 coordinate in the form that the group server takes: its geohash. */
public final class CoordinateUtil {
    /** Twelve characters: a cell of a few centimetres. */
    private static final int PRECISION = 12;

    private CoordinateUtil() {
    }

    public static String encode(double latitude, double longitude) {
        return GeoHash.encode(latitude, longitude, PRECISION);
    }
}
