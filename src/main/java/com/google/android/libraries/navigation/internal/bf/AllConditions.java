/*
 * Combines an array of conditions into one: a() is true only if every element's a() is true and
 * the array is non-empty. Equality and hashing compare the arrays element by element, and toString
 * joins each element's text with no separator.
 */
package com.google.android.libraries.navigation.internal.bf;

import java.util.Arrays;

public final class AllConditions extends ac_2 {
    public final ac_2[] a;

    // True only when there is at least one condition and all of them hold.
    @Override
    public final boolean a() {
        // Stops at the first false element, so later conditions are not evaluated.
        for (ac_2 condition : this.a) {
            if (!condition.a()) {
                return false;
            }
        }
        return this.a.length > 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof AllConditions) {
            return Arrays.equals(((AllConditions) obj).a, this.a);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.a);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        for (ac_2 condition : this.a) {
            sb.append(condition);
        }
        return sb.toString();
    }

    public AllConditions(ac_2[] conditions) {
        // The array is stored as given, without a copy, so later writes to it change this object's
        // result, equality and hash.
        this.a = conditions;
    }
}
