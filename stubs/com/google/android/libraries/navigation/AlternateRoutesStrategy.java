// Stand-in for the Google Navigation SDK's AlternateRoutesStrategy (not served). The straight-line
// navigator has one route, so it has no alternates to show.
package com.google.android.libraries.navigation;

public enum AlternateRoutesStrategy {
    SHOW_ALL, SHOW_NONE
}
