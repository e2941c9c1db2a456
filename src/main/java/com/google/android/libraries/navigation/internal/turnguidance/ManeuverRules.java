/*
 * Holds a fixed table of maneuver rules and a reverseIndex built from pairs of rule priorities.
 * Both are created once in the static initializer. For most maneuver types the table lists side-
 * or turn-specific rules first and a SIDE_UNSPECIFIED or TURN_UNKNOWN catch-all after them. The
 * priority number on each rule is an int chosen per rule, and several rules share one.
 */
package com.google.android.libraries.navigation.internal.turnguidance;

import com.google.android.libraries.navigation.internal.acd.ew;
import com.google.android.libraries.navigation.internal.acd.fa_2;
import com.google.android.libraries.navigation.internal.adx.l_2;
import com.google.android.libraries.navigation.internal.aid.id_2;
import com.google.android.libraries.navigation.internal.aid.if__2;

public final class ManeuverRules {
    /**
     * Built from the 13 pairs added at the end of the static block.
     */
    public static final fa_2 reverseIndex;
    /**
     * Every rule is tested through ManeuverRule.matches or one of its overrides.
     */
    public static final ManeuverRule[] rules;

    static {
        // One step can match several entries. For example, a TURN step on the LEFT with
        // TURN_SLIGHT matches the TurnRule with 10 and also the plain TURN/LEFT rule with 6
        // further down. The two-argument RoundaboutRule entries use ROUNDABOUT_ENTER_AND_EXIT. The
        // last two entries cover ROUNDABOUT_ENTER with 44 and ROUNDABOUT_EXIT with 62.
        rules = new ManeuverRule[]{new ManeuverRule(l_2.DEPART, id_2.SIDE_UNSPECIFIED, 1), new ManeuverRule(l_2.DESTINATION, id_2.SIDE_RIGHT, 4), new ManeuverRule(l_2.DESTINATION, id_2.SIDE_LEFT, 3), new ManeuverRule(l_2.DESTINATION, id_2.SIDE_UNSPECIFIED, 2), new ManeuverRule(l_2.NAME_CHANGE, id_2.SIDE_UNSPECIFIED, 5), new TurnRule(id_2.SIDE_LEFT, if__2.TURN_NORMAL, 6), new TurnRule(id_2.SIDE_RIGHT, if__2.TURN_NORMAL, 7), new TurnRule(id_2.SIDE_LEFT, if__2.TURN_SLIGHT, 10), new TurnRule(id_2.SIDE_RIGHT, if__2.TURN_SLIGHT, 11), new TurnRule(id_2.SIDE_LEFT, if__2.TURN_KEEP, 8), new TurnRule(id_2.SIDE_RIGHT, if__2.TURN_KEEP, 9), new TurnRule(id_2.SIDE_LEFT, if__2.TURN_SHARP, 12), new TurnRule(id_2.SIDE_RIGHT, if__2.TURN_SHARP, 13), new TurnRule(id_2.SIDE_RIGHT, if__2.TURN_UTURN, 15), new TurnRule(id_2.SIDE_UNSPECIFIED, if__2.TURN_UTURN, 15), new TurnRule(id_2.SIDE_UNSPECIFIED, if__2.TURN_STRAIGHT, 5), new ManeuverRule(l_2.TURN, id_2.SIDE_LEFT, 6), new ManeuverRule(l_2.TURN, id_2.SIDE_RIGHT, 7), new OnRampRule(id_2.SIDE_LEFT, if__2.TURN_NORMAL, 22), new OnRampRule(id_2.SIDE_RIGHT, if__2.TURN_NORMAL, 23), new OnRampRule(id_2.SIDE_LEFT, if__2.TURN_SLIGHT, 26), new OnRampRule(id_2.SIDE_RIGHT, if__2.TURN_SLIGHT, 27), new OnRampRule(id_2.SIDE_LEFT, if__2.TURN_KEEP, 24), new OnRampRule(id_2.SIDE_RIGHT, if__2.TURN_KEEP, 25), new OnRampRule(id_2.SIDE_LEFT, if__2.TURN_SHARP, 28), new OnRampRule(id_2.SIDE_RIGHT, if__2.TURN_SHARP, 29), new OnRampRule(id_2.SIDE_RIGHT, if__2.TURN_UTURN, 31), new OnRampRule(id_2.SIDE_UNSPECIFIED, if__2.TURN_UNKNOWN, 21), new ManeuverRule(l_2.ON_RAMP, id_2.SIDE_UNSPECIFIED, 21), new OffRampRule(id_2.SIDE_LEFT, if__2.TURN_NORMAL, 33), new OffRampRule(id_2.SIDE_RIGHT, if__2.TURN_NORMAL, 34), new OffRampRule(id_2.SIDE_LEFT, if__2.TURN_SLIGHT, 37), new OffRampRule(id_2.SIDE_RIGHT, if__2.TURN_SLIGHT, 38), new OffRampRule(id_2.SIDE_LEFT, if__2.TURN_KEEP, 35), new OffRampRule(id_2.SIDE_RIGHT, if__2.TURN_KEEP, 36), new OffRampRule(id_2.SIDE_LEFT, if__2.TURN_SHARP, 39), new OffRampRule(id_2.SIDE_RIGHT, if__2.TURN_SHARP, 40), new OffRampRule(id_2.SIDE_RIGHT, if__2.TURN_UTURN, 42), new OffRampRule(id_2.SIDE_UNSPECIFIED, if__2.TURN_UNKNOWN, 32), new ManeuverRule(l_2.OFF_RAMP, id_2.SIDE_UNSPECIFIED, 32), new ManeuverRule(l_2.UTURN, id_2.SIDE_RIGHT, 15), new ManeuverRule(l_2.UTURN, id_2.SIDE_UNSPECIFIED, 15), new ManeuverRule(l_2.FORK, id_2.SIDE_LEFT, 19), new ManeuverRule(l_2.FORK, id_2.SIDE_RIGHT, 20), new ManeuverRule(l_2.MERGE, id_2.SIDE_LEFT, 17), new ManeuverRule(l_2.MERGE, id_2.SIDE_RIGHT, 18), new ManeuverRule(l_2.MERGE, id_2.SIDE_UNSPECIFIED, 16), new ManeuverRule(l_2.STRAIGHT, id_2.SIDE_UNSPECIFIED, 5), new ManeuverRule(l_2.FERRY, id_2.SIDE_UNSPECIFIED, 63), new ManeuverRule(l_2.FERRY_TRAIN, id_2.SIDE_UNSPECIFIED, 64), new ManeuverRule(l_2.NAME_CHANGE, id_2.SIDE_UNSPECIFIED, 65), new RoundaboutRule(id_2.SIDE_RIGHT, if__2.TURN_SHARP, 58), new RoundaboutRule(id_2.SIDE_RIGHT, if__2.TURN_NORMAL, 50), new RoundaboutRule(id_2.SIDE_RIGHT, if__2.TURN_SLIGHT, 54), new RoundaboutRule(id_2.SIDE_UNSPECIFIED, if__2.TURN_STRAIGHT, 46), new RoundaboutRule(id_2.SIDE_LEFT, if__2.TURN_SLIGHT, 52), new RoundaboutRule(id_2.SIDE_LEFT, if__2.TURN_NORMAL, 48), new RoundaboutRule(id_2.SIDE_LEFT, if__2.TURN_SHARP, 56), new RoundaboutRule(id_2.SIDE_UNSPECIFIED, if__2.TURN_UTURN, 60), new RoundaboutRule(id_2.SIDE_UNSPECIFIED, if__2.TURN_UNKNOWN, 44), new RoundaboutRule(l_2.ROUNDABOUT_ENTER, id_2.SIDE_UNSPECIFIED, if__2.TURN_UNKNOWN, 44), new RoundaboutRule(l_2.ROUNDABOUT_EXIT, id_2.SIDE_UNSPECIFIED, if__2.TURN_UNKNOWN, 62)};
        // Each pair joins a number to the number one below it. Every first number is a priority in
        // rules: 15 for U-turns, 31 and 42 for the ramp U-turn rules, and 44 to 62 in steps of two
        // for roundabouts. None of the lower numbers is itself a rule priority.
        ew builder = new ew();
        builder.f(15, 14);
        builder.f(44, 43);
        builder.f(46, 45);
        builder.f(48, 47);
        builder.f(50, 49);
        builder.f(52, 51);
        builder.f(54, 53);
        builder.f(56, 55);
        builder.f(58, 57);
        builder.f(60, 59);
        builder.f(62, 61);
        builder.f(31, 30);
        builder.f(42, 41);
        reverseIndex = builder.c();
    }
}
