/*
 * Base rule that pairs a maneuver type and a turn side with a priority number, and tests route
 * steps against them.
 */
package com.google.android.libraries.navigation.internal.turnguidance;

import com.google.android.libraries.navigation.internal.adx.l_2;
import com.google.android.libraries.navigation.internal.aid.id_2;
import com.google.android.libraries.navigation.internal.bf.bq;

class ManeuverRule {
    /**
     * Not final, so RoundaboutRule can overwrite it after super() has run.
     */
    l_2 maneuverType;
    protected final id_2 side;
    protected final int priority;

    public ManeuverRule(l_2 maneuverType, id_2 turnSide, int priority) {
        this.maneuverType = maneuverType;
        this.side = turnSide;
        this.priority = priority;
    }

    public boolean matches(bq step) {
        if (this.maneuverType != step.d) {
            return false;
        }
        id_2 turnSide = this.side;
        // SIDE_UNSPECIFIED acts as a wildcard: such a rule matches a step of its type on any side.
        return turnSide == id_2.SIDE_UNSPECIFIED || turnSide == step.e;
    }
}
