/*
 * An OFF_RAMP rule that matches only steps with its exact turn type and, unless its side is
 * SIDE_UNSPECIFIED, its own side.
 */
package com.google.android.libraries.navigation.internal.maneuver;

import com.google.android.libraries.navigation.internal.directions.ManeuverType;
import com.google.android.libraries.navigation.internal.routing.TurnSide;
import com.google.android.libraries.navigation.internal.routing.TurnType;

final class OffRampRule extends TurnTypeRule {
    public OffRampRule(TurnSide turnSide, TurnType turnType, boolean mirrored, int iconRes) {
        super(ManeuverType.OFF_RAMP, turnSide, turnType, mirrored, iconRes);
    }
}
