/*
 * Extends ManeuverRule so a step's turn type f must also equal the rule's.
 */
package com.google.android.libraries.navigation.internal.turnguidance;

import com.google.android.libraries.navigation.internal.adx.l_2;
import com.google.android.libraries.navigation.internal.aid.id_2;
import com.google.android.libraries.navigation.internal.aid.if__2;
import com.google.android.libraries.navigation.internal.bf.bq;

class TurnTypeRule extends ManeuverRule {
    private final if__2 turnType;

    public TurnTypeRule(l_2 maneuverType, id_2 turnSide, if__2 turnType, int priority) {
        super(maneuverType, turnSide, priority);
        this.turnType = turnType;
    }

    @Override // com.google.android.libraries.navigation.internal.turnguidance.ManeuverRule
    public final boolean matches(bq step) {
        // Turn type is checked first, then the base checks type and side. So
        // TurnRule(SIDE_UNSPECIFIED, TURN_UTURN) matches a left or right U-turn TURN step.
        return this.turnType == step.f && super.matches(step);
    }
}
