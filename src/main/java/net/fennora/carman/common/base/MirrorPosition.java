/*
 * The two mirror sides, with bit values 1 and 2. fromValue maps 1 to START and every other int,
 * including unknown ones, to END.
 */
package net.fennora.carman.common.base;

public enum MirrorPosition {
    START(1 << 0),
    END(1 << 1);

    private final int value;

    MirrorPosition(int value) {
        this.value = value;
    }

    public static MirrorPosition fromValue(int value) {
        if (value == START.value) return START;
        else return END;
    }

    public int getValue() {
        return value;
    }
}
