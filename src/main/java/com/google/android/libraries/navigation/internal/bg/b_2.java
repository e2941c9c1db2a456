/*
 * Gathers what c_2's constructor reads from a route: the route, options, a flag from settings, two
 * optional integers and an origin. It adds the route's point list, a list of step end indices and,
 * for transit or bikesharing routes, one index list per leg.
 */
package com.google.android.libraries.navigation.internal.bg;

import com.google.android.libraries.navigation.internal.acb.ap;
import com.google.android.libraries.navigation.internal.acd.es;
import com.google.android.libraries.navigation.internal.acd.lt;
import com.google.android.libraries.navigation.internal.ail.an_2;
import com.google.android.libraries.navigation.internal.bf.av;
import com.google.android.libraries.navigation.internal.bf.bf_2;
import com.google.android.libraries.navigation.internal.bf.bh_2;
import com.google.android.libraries.navigation.internal.bf.bq;
import com.google.android.libraries.navigation.internal.ow.r_2;

import java.util.ArrayList;
import java.util.List;

import we.b1_2;
import we.h0_2;

public final class b_2 {
    public final bf_2 a;
    public final boolean c;
    public final bh_2 b;
    public final Integer d;
    public final Integer e;
    public final r_2 i;
    public final List f;
    public final b1_2 g;
    public final es h;

    public b_2(bf_2 route, bh_2 options, com.google.android.libraries.navigation.internal.bd.e_2 settings, Integer num, Integer num2, r_2 origin) {
        ap.r(route, "route");
        this.a = route;
        this.c = settings.e;
        this.b = options;
        this.d = num;
        this.e = num2;
        this.i = origin;
        this.f = route.r();
        b1_2 stepEnds = new h0_2(route.V());
        // The list starts with 0 and then takes each step's k, so it has one more entry than there
        // are steps. c_2 drops this leading 0.
        stepEnds.add(0);
        for (bq step : route.m()) {
            stepEnds.add(step.k);
        }
        this.g = stepEnds;
        an_2 mode = route.i;
        es legEnds;
        // Other modes, and routes whose d() is 0, get the shared empty list lt.a, so c_2 allocates
        // no per-leg rows.
        if ((mode != an_2.TRANSIT && mode != an_2.BIKESHARING) || route.d() == 0) {
            int ignored = es.d;
            legEnds = lt.a;
        } else {
            List lists = new ArrayList<>(route.f.e());
            b1_2 current = new h0_2();
            lists.add(current);
            boolean first = true;
            // With two legs of 3 and 2 parts, the first list gets parts 1 and 2 of leg one plus
            // part 0 of leg two. The second list gets part 1 of leg two and then the final index.
            for (av leg : route.f.b) {
                int count = leg.e();
                if (!first) {
                    // Close the previous list at this leg's start and begin a new one.
                    current.add(leg.d(0).b(0, 0, -12345).k);
                    current = new h0_2(count);
                    lists.add(current);
                }
                for (int index = 1; index < count; index++) {
                    current.add(leg.d(index).b(0, 0, -12345).k);
                }
                first = false;
            }
            // The last list always ends with one less than route.l.h(), the last point index.
            current.add(route.l.h() - 1);
            legEnds = es.t(lists);
        }
        this.h = legEnds;
    }
}
