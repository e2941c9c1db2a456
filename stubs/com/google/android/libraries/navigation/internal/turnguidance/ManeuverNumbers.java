// Stand-in for the Google Navigation SDK's reading of a step's maneuver number (not served): the
// first of ManeuverRules' rules that matches the step gives the number that the turn-by-turn data
// carries.
package com.google.android.libraries.navigation.internal.turnguidance;

import com.google.android.libraries.navigation.internal.bf.bq;

public final class ManeuverNumbers {
    private ManeuverNumbers() {}

    /** -1 when no rule matches. */
    public static int of(bq step) {
        for (ManeuverRule rule : ManeuverRules.rules) {
            if (rule.matches(step)) return rule.priority;
        }
        return -1;
    }
}
