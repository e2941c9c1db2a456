package numeric;

/**
 * Narrowing conversions to float that refuse to lose the value's range.
 */
public final class FloatConversions {
    private FloatConversions() {
    }

    /**
     * @throws IllegalArgumentException if the value is finite but out of float's range.
     */
    public static float fromDouble(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return (float) value;
        if (value < -Float.MAX_VALUE || value > Float.MAX_VALUE) {
            throw new IllegalArgumentException(value + " cannot be represented as a float");
        }
        return (float) value;
    }
}
