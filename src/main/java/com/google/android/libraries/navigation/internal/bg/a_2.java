/*
 * Keeps a list of providers and computes a rotated bounding box. The box covers a list of points
 * plus both endpoints of the segment each provider returns, where the mode argument picks f() or
 * g(). If nothing was added, the box stays null.
 */
package com.google.android.libraries.navigation.internal.bg;

import com.google.android.libraries.navigation.internal.acb.ap;
import com.google.android.libraries.navigation.internal.acd.es;
import com.google.android.libraries.navigation.internal.acd.lt;
import com.google.android.libraries.navigation.internal.bf.ay;
import com.google.android.libraries.navigation.internal.ow.ak_2;
import com.google.android.libraries.navigation.internal.ow.al_2;
import com.google.android.libraries.navigation.internal.ow.r_2;
import com.google.android.libraries.navigation.internal.ow.t_2;
import com.google.android.libraries.navigation.internal.ow.x_2;

public final class a_2 {
    public final es a;
    public final al_2 b;

    public a_2(es providers, es points, int mode) {
        al_2 bounds = null;
        this.a = providers;
        ak_2 builder = new ak_2(null);
        boolean noPoints = true;
        // The point count is read through a cast to lt, so points must be of that list type.
        int count = ((lt) points).c;
        for (int index = 0; index < count; index++) {
            builder.a((r_2) points.get(index));
            noPoints = false;
        }
        int size = providers.size();
        for (int index = 0; index < size; index++) {
            ay provider = (ay) providers.get(index);
            // A mode of -1 selects f() and every other value selects g(). A provider returning
            // null contributes nothing.
            t_2 segment = mode == -1 ? provider.f() : provider.g();
            if (segment != null) {
                builder.a(segment.a);
                builder.a(segment.b);
                noPoints = false;
            }
        }
        if (!noPoints) {
            // The builder's extremes start at sentinel values. These checks confirm that each
            // extreme moved once at least one point was added.
            ap.k(builder.b != Integer.MAX_VALUE, "No points included");
            ap.j(builder.c != Integer.MIN_VALUE);
            ap.j(builder.d != Integer.MIN_VALUE);
            ap.j(builder.e != Integer.MAX_VALUE);
            // Center of the box, rotated back by the builder's angle.
            x_2 center = new x_2((builder.b + builder.c) / 2, (builder.e + builder.d) / 2);
            center.V(-builder.a);
            float degrees = (float) Math.toDegrees(builder.a);
            int width = builder.c - builder.b;
            // builder.a is an angle in radians, converted to degrees here. The width is c minus b
            // and the height is d minus e.
            bounds = new al_2(center, width, builder.d - builder.e, degrees);
        }
        this.b = bounds;
    }
}
