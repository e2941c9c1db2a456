// Stand-in for the Google Navigation SDK's minified polyline index (not served): finds where a
// point lies on a polyline, within a distance in the polyline's units (meters).
package com.google.android.libraries.geo.mapcore.internal.model;

import com.google.android.libraries.navigation.internal.ow.ad_2;
import com.google.android.libraries.navigation.internal.ow.x_2;

public final class bx {
    private final ad_2 polyline;

    public bx(ad_2 polyline) {
        this.polyline = polyline;
    }

    /** The point of the polyline nearest to this one, or null when it lies farther than maxDistance. */
    public x_2 a(x_2 point, double maxDistance) {
        x_2 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int k = 1; k < polyline.h(); k++) {
            x_2 candidate = point.nearestOnSegment(polyline.i(k - 1), polyline.i(k));
            double distance = point.distanceTo(candidate);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return bestDistance <= maxDistance ? best : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof bx && ((bx) o).polyline.equals(polyline);
    }

    @Override
    public int hashCode() {
        return polyline.hashCode();
    }

    @Override
    public String toString() {
        return "Index" + polyline;
    }
}
