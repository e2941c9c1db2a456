// Stand-in for the Google Navigation SDK's minified route (not served): its polyline (l), length
// in meters (J), trip index (u) and the traffic alerts along it and beside it (t).
package com.google.android.libraries.navigation.internal.bf;

import com.google.android.libraries.navigation.internal.ow.ad_2;

public class bf_2 {
    public final ad_2 l;
    public final double J;
    public final int u;
    public final RouteAlerts t;

    public bf_2(ad_2 polyline, int tripIndex, RouteAlerts alerts) {
        this.l = polyline;
        this.J = polyline.o();
        this.u = tripIndex;
        this.t = alerts;
    }

    /** The stretch of the polyline from startMeters, lengthMeters long. */
    public ad_2 aa(int startMeters, double lengthMeters, ad_2 polyline) {
        return polyline.stretch(startMeters, lengthMeters);
    }
}
