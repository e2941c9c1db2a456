// Stand-in for the Google Navigation SDK's minified kinds of navigation prompt (not served).
package com.google.android.libraries.navigation.internal.tr;

public enum p_2 {
    BETTER_ROUTE, REOPEN_ROAD_CLOSURE
}
