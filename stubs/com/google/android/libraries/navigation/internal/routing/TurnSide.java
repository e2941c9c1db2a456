// Stand-in for the Google Navigation SDK's side of a turn (a proto enum, not served).
package com.google.android.libraries.navigation.internal.routing;

public enum TurnSide {
    SIDE_UNSPECIFIED(0), SIDE_LEFT(1), SIDE_RIGHT(2);

    public final int number;

    TurnSide(int number) {
        this.number = number;
    }

    /** The constant with this number, null for none. */
    public static TurnSide forNumber(int number) {
        for (TurnSide side : values()) {
            if (side.number == number) {
                return side;
            }
        }
        return null;
    }
}
