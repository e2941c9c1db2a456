// Stand-in for the Google Navigation SDK's traffic alerts of a route (minified name unknown, not
// served): those on the route (f) and those off it (g).
package com.google.android.libraries.navigation.internal.bf;

import com.google.android.libraries.navigation.internal.aid.er;
import java.util.List;

public final class RouteAlerts {
    public final List<er> f;
    public final List<er> g;

    public RouteAlerts(List<er> onRoute, List<er> offRoute) {
        this.f = onRoute;
        this.g = offRoute;
    }
}
