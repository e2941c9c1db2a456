/*
 * TurnTypeRule fixed to maneuver type TURN; a match also needs the given turn type and side.
 */
package com.google.android.libraries.navigation.internal.turnguidance;

import com.google.android.libraries.navigation.internal.adx.l_2;
import com.google.android.libraries.navigation.internal.aid.id_2;
import com.google.android.libraries.navigation.internal.aid.if__2;

final class TurnRule extends TurnTypeRule {
    public TurnRule(id_2 turnSide, if__2 turnType, int n) {
        super(l_2.TURN, turnSide, turnType, n);
    }
}
