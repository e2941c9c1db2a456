package util;

/**
 * Small arithmetic helpers.
 */
public final class MathUtils {
    private MathUtils() {
    }

    /** The value, kept within [min, max]. */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
