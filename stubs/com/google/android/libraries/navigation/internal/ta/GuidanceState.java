// Stand-in for the Google Navigation SDK's guidance state (minified name unknown, not served): the
// route (b), whether the user is on it (p) and the user's meters along it (k).
package com.google.android.libraries.navigation.internal.ta;

import com.google.android.libraries.navigation.internal.bf.bf_2;

public final class GuidanceState {
    public final bf_2 b;
    public final boolean p;
    public final int k;

    public GuidanceState(bf_2 route, boolean onRoute, int metersAlongRoute) {
        this.b = route;
        this.p = onRoute;
        this.k = metersAlongRoute;
    }
}
