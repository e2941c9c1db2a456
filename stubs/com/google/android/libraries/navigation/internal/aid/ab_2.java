// Stand-in for the Google Navigation SDK's minified polyline message (a proto, not served): its
// points, in order.
package com.google.android.libraries.navigation.internal.aid;

import com.google.android.libraries.navigation.internal.ow.x_2;
import java.util.Collections;
import java.util.List;

public final class ab_2 {
    public static final ab_2 d = new ab_2(Collections.emptyList());
    public final List<x_2> points;

    public ab_2(List<x_2> points) {
        this.points = points;
    }
}
