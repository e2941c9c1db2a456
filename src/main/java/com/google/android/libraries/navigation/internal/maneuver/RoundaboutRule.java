/*
 * A roundabout rule carrying a public turn type; it keeps the base matches, and
 * ManeuverIcons.findRule reads turnType, side and mirrored directly to match it.
 */
package com.google.android.libraries.navigation.internal.maneuver;

import com.google.android.libraries.navigation.internal.directions.ManeuverType;
import com.google.android.libraries.navigation.internal.routing.TurnSide;
import com.google.android.libraries.navigation.internal.routing.TurnType;

final class RoundaboutRule extends ManeuverRule {
    public final TurnType turnType;

    public RoundaboutRule(
            ManeuverType maneuverType, TurnSide turnSide, TurnType turnType,
            boolean mirrored, int iconRes) {
        super(maneuverType, turnSide, mirrored, iconRes);
        this.turnType = turnType;
    }

    public RoundaboutRule(TurnSide turnSide, TurnType turnType, boolean mirrored, int iconRes) {
        // The short form fixes ROUNDABOUT_ENTER_AND_EXIT; entry and exit rules use the full
        // constructor.
        this(ManeuverType.ROUNDABOUT_ENTER_AND_EXIT, turnSide, turnType, mirrored, iconRes);
    }
}
