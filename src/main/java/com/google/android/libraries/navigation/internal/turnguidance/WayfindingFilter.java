/*
 * Accepts only the MAPS_WAYFINDING feature, and only while flag m of the gh_2 config is true.
 * Every other feature gets false, and feature must not be null.
 */
package com.google.android.libraries.navigation.internal.turnguidance;

import com.google.android.libraries.navigation.internal.agn.gh_2;
import com.google.android.libraries.navigation.internal.ahs.an_2;
import com.google.android.libraries.navigation.internal.ot.w_2;

public final class WayfindingFilter implements w_2 {
    private final gh_2 config;

    public WayfindingFilter(gh_2 config) {
        this.config = config;
    }

    @Override
    public final boolean a(an_2 feature) {
        return feature.equals(an_2.MAPS_WAYFINDING) && this.config.m;
    }
}
