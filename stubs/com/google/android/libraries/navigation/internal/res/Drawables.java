// Stand-in for the Google Navigation SDK's drawable ids (not served): plain placeholders in
// res/drawable-nodpi.
package com.google.android.libraries.navigation.internal.res;

import com.google.android.libraries.navigation.R;

public final class Drawables {
    private Drawables() {}

    /** A red dot: the incident could not be loaded. */
    public static final int errorIcon = R.drawable.navi_incident_error;
}
