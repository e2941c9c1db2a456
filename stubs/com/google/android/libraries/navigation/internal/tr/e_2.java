// Stand-in for the Google Navigation SDK's minified place of a closure traversal (not served): on
// the navigation route or off it.
package com.google.android.libraries.navigation.internal.tr;

public enum e_2 {
    ON_NAV_ROUTE, OFF_NAV_ROUTE
}
