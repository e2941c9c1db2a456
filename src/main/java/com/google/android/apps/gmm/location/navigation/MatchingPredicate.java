/*
 * Predicate that accepts a bo_2 whose field a equals the h field of the stored reference's l()
 * result.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.ahc.bo_2;

import java.util.function.Predicate;

final class MatchingPredicate implements Predicate {
    private final com.google.android.libraries.navigation.internal.dv.t_2 reference;

    public MatchingPredicate(com.google.android.libraries.navigation.internal.dv.t_2 reference) {
        this.reference = reference;
    }

    @Override
    public final boolean test(Object obj) {
        int marker = NavigationState.classMarker;
        // Any argument that is not a bo_2 throws ClassCastException.
        return ((bo_2) obj).a == this.reference.l().h;
    }
}
