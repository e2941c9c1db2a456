/*
 * Finds the last element actually reached when stepping from start toward end by step, with int
 * and long versions. The offset is built from non-negative remainders, so no subtraction of the
 * raw bounds is needed.
 */
package math;

public abstract class Progressions {
    /**
     * Turns Java's signed remainder into one in 0..step-1: floorModInt(-7, 3) gives -1, then 2.
     */
    private static final int floorModInt(int value, int step) {
        int mod = value % step;
        if (mod < 0) {
            mod += step;
        }

        return mod;
    }

    private static final long floorModLong(long value, long step) {
        long mod = value % step;
        if (mod < 0) {
            mod += step;
        }

        return mod;
    }

    private static final int lastOffsetInt(int end, int start, int step) {
        // Gives (end - start) mod step from separate remainders; for end 10, start 0, step 3 this
        // is (1 - 0) mod 3 = 1.
        return floorModInt(floorModInt(end, step) - floorModInt(start, step), step);
    }

    private static final long lastOffsetLong(long end, long start, long step) {
        return floorModLong(floorModLong(end, step) - floorModLong(start, step), step);
    }

    public static final int lastElementInt(int start, int end, int step) {
        if (step > 0) {
            // Counting up: lastElementInt(0, 10, 3) gives 10 - 1 = 9 (0, 3, 6, 9); when start is
            // at or past end, end itself is returned.
            return start >= end ? end : end - lastOffsetInt(end, start, step);
        } else if (step < 0) {
            // Counting down uses the positive step: lastElementInt(10, 0, -3) gives 0 + 1 = 1 (10,
            // 7, 4, 1).
            return start <= end ? end : end + lastOffsetInt(start, end, -step);
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    public static final long lastElementLong(long start, long end, long step) {
        if (step > 0) {
            return start >= end ? end : end - lastOffsetLong(end, start, step);
        } else if (step < 0) {
            return start <= end ? end : end + lastOffsetLong(start, end, -step);
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }
}
