// Stand-in for the Google Navigation SDK's minified maneuver kind of a step (a proto enum, not
// served): the constants that the SDK's rewritten internals in this tree name.
package com.google.android.libraries.navigation.internal.adx;

public enum l_2 {
    MANEUVER_UNKNOWN, DEPART, DESTINATION, NAME_CHANGE, STRAIGHT, TURN, UTURN, FORK, MERGE, ON_RAMP,
    OFF_RAMP, ROUNDABOUT_ENTER, ROUNDABOUT_EXIT, ROUNDABOUT_ENTER_AND_EXIT, FERRY, FERRY_TRAIN
}
