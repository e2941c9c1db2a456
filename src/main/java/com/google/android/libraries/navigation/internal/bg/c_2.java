/*
 * Implements ay for a route described by a b_2, keeping the whole route line and its segment, the
 * step end indices and the leg index lists. Sub-lines and their segments are built lazily. f()
 * returns the segment up to the first step end, reusing the whole-route segment when there is only
 * one end. g() returns the segment of the first leg list's first section and caches both line and
 * segment in arrays sized by the constructor. The other overrides return stored values, and e()
 * does nothing.
 */
package com.google.android.libraries.navigation.internal.bg;

import com.google.android.libraries.navigation.internal.acb.am_2;
import com.google.android.libraries.navigation.internal.acd.es;
import com.google.android.libraries.navigation.internal.bf.ay;
import com.google.android.libraries.navigation.internal.bf.bf_2;
import com.google.android.libraries.navigation.internal.bf.bh_2;
import com.google.android.libraries.navigation.internal.ow.ad_2;
import com.google.android.libraries.navigation.internal.ow.ai_2;
import com.google.android.libraries.navigation.internal.ow.an_2;
import com.google.android.libraries.navigation.internal.ow.bd_2;
import com.google.android.libraries.navigation.internal.ow.h_2;
import com.google.android.libraries.navigation.internal.ow.r_2;
import com.google.android.libraries.navigation.internal.ow.t_2;
import com.google.android.libraries.navigation.internal.ow.x_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import we.b1_2;
import we.h0_2;

public final class c_2 implements ay {
    private final ad_2 c;
    private final t_2 d;
    private final b1_2 e;
    private final List f;
    private final es g;
    private final ad_2[][] h;
    private final t_2[][] i;
    private final boolean j;
    private final bf_2 k;
    public final bh_2 a;
    public final r_2 b;

    public c_2(b_2 params) {
        this.c = ad_2.c(params.f);
        // Only the whole-route segment gets the two optional integers; the section segments built
        // later through h get none.
        this.d = i(this.c, params.d, params.e);
        // More than two entries means at least two step ends after the leading 0. Otherwise a
        // single end at the last point index is used, which sends f() to its single-end branch.
        if (params.g.size() > 2) {
            b1_2 stepEnds = params.g;
            this.e = stepEnds.subList(1, stepEnds.size());
        } else {
            b1_2 ends = new h0_2(1);
            ends.add(this.c.h() - 1);
            this.e = ends;
        }
        // Holds one cached line and segment pair per step end, pre-filled with nulls so that
        // set(0, ...) works before any pair exists.
        this.f = new ArrayList<>(this.e.size());
        this.f.addAll(Collections.nCopies(this.e.size(), null));
        this.g = params.h;
        // h and i get one row per leg list, each as long as that list, and stay null until g()
        // fills them.
        this.h = new ad_2[this.g.size()][];
        this.i = new t_2[this.g.size()][];
        for (int index = 0; index < this.g.size(); index++) {
            int size = ((b1_2) this.g.get(index)).size();
            this.h[index] = new ad_2[size];
            this.i[index] = new t_2[size];
        }
        this.j = params.c;
        this.k = params.a;
        this.a = params.b;
        this.b = params.i;
    }

    private static t_2 h(ad_2 line) {
        return i(line, null, null);
    }

    /**
     * Returns null when ai_2.c gives null. With both integers present, a polyline whose start.x(b)
     * is below threshold goes through n with amount times start.o(), truncated to int. For
     * example, threshold 100, amount 20 and o() 1.5 give n(30) when x returns 60.
     */
    private static t_2 i(ad_2 line, Integer threshold, Integer amount) {
        ai_2 polyline = ai_2.c(line);
        if (polyline == null) {
            return null;
        }
        if (threshold != null && amount != null) {
            // Extend the polyline when its span is below the threshold.
            x_2 start = polyline.a;
            ai_2 adjusted = start.x(polyline.b) < threshold.intValue()
                    ? polyline.n((int) (amount.intValue() * start.o()))
                    : polyline;
            return h_2.c(new bd_2(adjusted));
        }
        return h_2.c(new bd_2(polyline));
    }

    @Override
    public final t_2 f() {
        b1_2 ends = this.e;
        int size = ends.size();
        am_2 pair;
        if (size <= 0) {
            pair = null;
        } else if (size == 1) {
            // One end means the first section is the whole route, so the precomputed line and
            // segment are reused.
            pair = new am_2(this.c, this.d);
        } else {
            pair = (am_2) this.f.get(0);
            if (pair == null) {
                int end = ends.get(0);
                // Passes end + 1 as the upper bound so the point at index end belongs to the
                // section; for example, end 7 spans indices 0 through 7.
                ad_2 section = new an_2(this.c, 0, end + 1).d();
                t_2 segment = h(section);
                pair = new am_2(section, segment);
                // Cached at index 0 so later calls skip the rebuild. Only index 0 of f is filled
                // here.
                this.f.set(0, pair);
            }
        }
        if (pair == null) {
            return null;
        }
        return (t_2) pair.b;
    }

    @Override
    public final t_2 g() {
        t_2[][] segments = this.i;
        // Routes without leg lists, meaning modes other than transit and bikesharing or routes
        // with d() of 0, always get null.
        if (segments.length <= 0) {
            return null;
        }
        t_2[] firstSegments = segments[0];
        if (firstSegments != null && firstSegments.length > 0) {
            t_2 segment = firstSegments[0];
            if (segment == null) {
                ad_2[][] lines = this.h;
                ad_2 line;
                ad_2[] firstLines;
                if (lines.length > 0 && (firstLines = lines[0]) != null && firstLines.length > 0) {
                    line = firstLines[0];
                    if (line == null) {
                        // The first index of the first leg list marks where that leg's first
                        // section ends.
                        int end = ((b1_2) this.g.get(0)).get(0);
                        line = new an_2(this.c, 0, end + 1).d();
                        firstLines[0] = line;
                    }
                } else {
                    line = null;
                }
                if (line == null) {
                    return null;
                }
                // The line and segment are each built once, but if h returns null the segment is
                // rebuilt on the next call.
                firstSegments[0] = h(line);
                return firstSegments[0];
            }
            return segment;
        }
        return null;
    }

    @Override
    public final bh_2 a() {
        return this.a;
    }

    @Override
    public final boolean b() {
        return this.j;
    }

    @Override
    public final bf_2 c() {
        return this.k;
    }

    @Override
    public final r_2 d() {
        return this.b;
    }

    /**
     * Has no effect for this implementation.
     */
    @Override
    public final void e() {
    }
}
