package location;

/** Whether a latitude and longitude name a point on the earth. */
public final class CoordinateChecker {
    private CoordinateChecker() {
    }

    public static boolean isValid(double latitude, double longitude) {
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
    }
}
