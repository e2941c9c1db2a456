/*
 * Adds an exact turn-type test to rule matching: matches checks turnType before the inherited type
 * and side test, and is final, so the ramp and turn subclasses only fix the maneuver type.
 */
package com.google.android.libraries.navigation.internal.maneuver;

import com.google.android.libraries.navigation.internal.directions.ManeuverType;
import com.google.android.libraries.navigation.internal.routing.TurnSide;
import com.google.android.libraries.navigation.internal.routing.TurnType;

class TurnTypeRule extends ManeuverRule {
    private final TurnType turnType;

    public TurnTypeRule(ManeuverType maneuverType, TurnSide turnSide, TurnType turnType,
            boolean mirrored, int iconRes) {
        super(maneuverType, turnSide, mirrored, iconRes);
        this.turnType = turnType;
    }

    @Override // com.google.android.libraries.navigation.internal.maneuver.ManeuverRule
    public final boolean matches(ManeuverType maneuverType, TurnSide turnSide, TurnType turnType,
            int maneuverDetail) {
        // No turn type acts as a wildcard: a TURN_NORMAL rule never matches TURN_SLIGHT, even when
        // type and side agree.
        return this.turnType == turnType && super.matches(maneuverType, turnSide, turnType, maneuverDetail);
    }
}
