// Stand-in for the Google Navigation SDK's step of a route (not served): the maneuver that the
// step ends in, as the maneuver icon rules read it; it is also the minified step (bq) that the
// turn-guidance rules read, the same maneuver, side and turn type under those names.
package com.google.android.libraries.navigation.internal.bf;

import com.google.android.libraries.navigation.internal.adx.l_2;
import com.google.android.libraries.navigation.internal.aid.id_2;
import com.google.android.libraries.navigation.internal.aid.if__2;
import com.google.android.libraries.navigation.internal.directions.ManeuverType;
import com.google.android.libraries.navigation.internal.routing.DrivingSide;
import com.google.android.libraries.navigation.internal.routing.TurnSide;
import com.google.android.libraries.navigation.internal.routing.TurnType;

public class RouteStep extends bq {
    public ManeuverType maneuverType = ManeuverType.MANEUVER_UNKNOWN;
    public TurnSide turnSide = TurnSide.SIDE_UNSPECIFIED;
    public TurnType turnType = TurnType.TURN_UNKNOWN;
    public DrivingSide drivingSide = DrivingSide.RIGHT;
    public int maneuverDetail;

    public RouteStep(ManeuverType maneuverType, TurnSide turnSide, TurnType turnType, DrivingSide drivingSide) {
        super(l_2.valueOf(maneuverType.name()), id_2.valueOf(turnSide.name()), if__2.valueOf(turnType.name()));
        this.maneuverType = maneuverType;
        this.turnSide = turnSide;
        this.turnType = turnType;
        this.drivingSide = drivingSide;
    }
}
