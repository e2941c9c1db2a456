package util;

/**
 * Helper methods for calculating ideal capacities.
 *
 */
public abstract class Capacities {
    /**
     * Return a (power of two) table size for the given target capacity.
     *
     * @param x the target capacity
     * @return the calculated table size
     */
    public static int tableSizeFor(int x) {
        return 1 << 32 - Integer.numberOfLeadingZeros(x - 1);
    }
}
