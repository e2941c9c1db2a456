// Stand-in for the Google Navigation SDK's maneuver icon ids (not served): the SDK's art can't be
// had, so each names a plain placeholder shape in res/drawable-nodpi (white, tinted when drawn).
package com.google.android.libraries.navigation.internal.icons;

import com.google.android.libraries.navigation.R;

public final class ManeuverResIds {
    private ManeuverResIds() {}

    public static final int depart = R.drawable.navi_maneuver_depart;
    public static final int destination = R.drawable.navi_maneuver_destination_flag;
    public static final int straight = R.drawable.navi_maneuver_straight;
    public static final int turn = R.drawable.navi_maneuver_turn;
    public static final int slightTurn = R.drawable.navi_maneuver_slight_turn;
    public static final int keep = R.drawable.navi_maneuver_keep;
    public static final int sharpTurn = R.drawable.navi_maneuver_sharp_turn;
    public static final int uturn = R.drawable.navi_maneuver_uturn;
    public static final int offRamp = R.drawable.navi_maneuver_off_ramp;
    public static final int merge = R.drawable.navi_maneuver_merge;
    public static final int roundabout = R.drawable.navi_maneuver_roundabout;
    public static final int roundaboutExit = R.drawable.navi_maneuver_roundabout_exit;
    public static final int roundaboutSharpRight = R.drawable.navi_maneuver_roundabout_sharp_right;
    public static final int roundaboutRight = R.drawable.navi_maneuver_roundabout_right;
    public static final int roundaboutSlightRight = R.drawable.navi_maneuver_roundabout_slight_right;
    public static final int roundaboutStraight = R.drawable.navi_maneuver_roundabout_straight;
    public static final int roundaboutSlightLeft = R.drawable.navi_maneuver_roundabout_slight_left;
    public static final int roundaboutLeft = R.drawable.navi_maneuver_roundabout_left;
    public static final int roundaboutSharpLeft = R.drawable.navi_maneuver_roundabout_sharp_left;
    public static final int roundaboutUturn = R.drawable.navi_maneuver_roundabout_uturn;
}
