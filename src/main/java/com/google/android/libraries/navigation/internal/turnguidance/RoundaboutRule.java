/*
 * Matches roundabout steps by maneuver type, turn type and exact side, except that exit steps need
 * only the type.
 */
package com.google.android.libraries.navigation.internal.turnguidance;

import com.google.android.libraries.navigation.internal.adx.l_2;
import com.google.android.libraries.navigation.internal.aid.id_2;
import com.google.android.libraries.navigation.internal.aid.if__2;
import com.google.android.libraries.navigation.internal.bf.bq;

final class RoundaboutRule extends ManeuverRule {
    private final if__2 turnType;

    public RoundaboutRule(l_2 maneuverType, id_2 turnSide, if__2 turnType, int n) {
        super(l_2.ROUNDABOUT_ENTER_AND_EXIT, turnSide, n);
        this.turnType = turnType;
        // super() always gets ROUNDABOUT_ENTER_AND_EXIT, and the field is then overwritten, so the
        // type passed in is the one matched.
        this.maneuverType = maneuverType;
    }

    public RoundaboutRule(id_2 turnSide, if__2 turnType, int n) {
        this(l_2.ROUNDABOUT_ENTER_AND_EXIT, turnSide, turnType, n);
    }

    @Override
    public final boolean matches(bq step) {
        l_2 maneuverType = step.d;
        // A ROUNDABOUT_EXIT step matches a ROUNDABOUT_EXIT rule whatever its side or turn type.
        if (maneuverType == l_2.ROUNDABOUT_EXIT) {
            if (maneuverType == this.maneuverType) {
                return true;
            }
        } else if (maneuverType == this.maneuverType && step.f == this.turnType && step.e == this.side) {
            return true;
        }
        return false;
    }
}
