/*
 * Immutable holder of two boolean flags, set once in the constructor and read back through one
 * getter each.
 */
package app.callback3;

public final class FlagPair {
    private final boolean flagOne;
    private final boolean flagTwo;

    public FlagPair(boolean one, boolean two) {
        flagOne = one;
        flagTwo = two;
    }

    public final boolean getFlagTwo() {
        return flagTwo;
    }

    public final boolean getFlagOne() {
        return flagOne;
    }
}
