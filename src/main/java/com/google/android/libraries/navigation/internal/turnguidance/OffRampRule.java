/*
 * TurnTypeRule fixed to maneuver type OFF_RAMP; a step must be an off-ramp with the given turn
 * type and a matching side.
 */
package com.google.android.libraries.navigation.internal.turnguidance;

import com.google.android.libraries.navigation.internal.adx.l_2;
import com.google.android.libraries.navigation.internal.aid.id_2;
import com.google.android.libraries.navigation.internal.aid.if__2;

final class OffRampRule extends TurnTypeRule {
    public OffRampRule(id_2 turnSide, if__2 turnType, int n) {
        super(l_2.OFF_RAMP, turnSide, turnType, n);
    }
}
