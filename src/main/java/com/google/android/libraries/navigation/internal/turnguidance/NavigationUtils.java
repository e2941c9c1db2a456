package com.google.android.libraries.navigation.internal.turnguidance;

import android.content.Context;

import com.google.android.libraries.navigation.internal.viewmodel.am_2;
import com.google.android.libraries.navigation.internal.drawable.a_2;

public final class NavigationUtils {
    private static final a_2 threshold = a_2.f(600);

    /**
     * Returns whether the specified |distance| reaches the 600 threshold for the given context;
     * when it is not specified, defers to a check on the context alone.
     */
    public static boolean isWithinRange(SizeSpec distance, Context context) {
        if (distance.isSpecified()) {
            // Inclusive: a value exactly equal to the resolved 600 threshold counts as within
            // range.
            return distance.getValue() >= threshold.c(context);
        }
        return am_2.a(context);
    }

    /**
     * Returns half of the given value.
     */
    public static int getHalfDistance(SizeSpec distance) {
        // Integer division truncates; for example, 601 gives 300.
        return distance.getValue() / 2;
    }
}
