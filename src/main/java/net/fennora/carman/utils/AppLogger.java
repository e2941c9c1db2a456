package net.fennora.carman.utils;

/**
 * Log lines of the map's validation, written through {@link L}.
 */
public class AppLogger {

    public static void debug(String tag, String message) {
        L.d(tag, message);
    }

    public static void error(String tag, String message) {
        L.e(tag, message);
    }
}
