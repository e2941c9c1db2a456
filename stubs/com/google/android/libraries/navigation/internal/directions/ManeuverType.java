// Stand-in for the Google Navigation SDK's maneuver kind of a route step (a proto enum, not
// served): the constants that the SDK's rewritten internals in this tree name, with their numbers.
package com.google.android.libraries.navigation.internal.directions;

public enum ManeuverType {
    MANEUVER_UNKNOWN(0), DEPART(1), DESTINATION(2), NAME_CHANGE(3), STRAIGHT(4), TURN(5), UTURN(6),
    FORK(7), MERGE(8), ON_RAMP(9), OFF_RAMP(10), ROUNDABOUT_ENTER(11), ROUNDABOUT_EXIT(12),
    ROUNDABOUT_ENTER_AND_EXIT(13), FERRY(14), FERRY_TRAIN(15);

    public final int number;

    ManeuverType(int number) {
        this.number = number;
    }

    /** The constant with this number, null for none. */
    public static ManeuverType forNumber(int number) {
        for (ManeuverType type : values()) {
            if (type.number == number) {
                return type;
            }
        }
        return null;
    }
}
