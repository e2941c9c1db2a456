// Stand-in for the Google Navigation SDK's maneuver images (not served): plain placeholder shapes
// in res/drawable-nodpi.
package com.google.android.libraries.navigation.internal.images;

import com.google.android.libraries.navigation.R;

public final class ManeuverImageRes {
    private ManeuverImageRes() {}

    public static final int unknownManeuver = R.drawable.navi_maneuver_unknown;
    public static final int destination = R.drawable.navi_maneuver_destination;
    public static final int ferry = R.drawable.navi_maneuver_ferry;
    public static final int ferryTrain = R.drawable.navi_maneuver_ferry_train;
}
