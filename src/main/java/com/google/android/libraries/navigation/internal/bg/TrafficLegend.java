/*
 * Holds four legend styles and a kind value read from a message. c takes the primary style and
 * three optional ones, each guarded by a presence bit, and substitutes LEGEND_STYLE_UNDEFINED for
 * any absent or unrecognized value. a() and b() then report whether the second and third styles
 * ended up defined.
 */
package com.google.android.libraries.navigation.internal.bg;

import com.google.android.libraries.navigation.internal.ahq.fn_2;
import com.google.android.libraries.navigation.internal.ahq.fz;
import com.google.android.libraries.navigation.internal.aid.fm_2;

public final class TrafficLegend {
    public final fn_2 a;
    public final fn_2 b;
    public final fn_2 c;
    public final fn_2 d;
    public final int e;

    public static TrafficLegend c(com.google.android.libraries.navigation.internal.aid.fn_2 proto) {
        // Without presence bit 1 the legend is ignored and a fixed result is returned: the slow
        // primary-route style, three undefined styles and fz.a.
        if ((proto.a & 1) != 0) {
            fm_2 legend = proto.d;
            if (legend == null) {
                legend = fm_2.f;
            }
            fn_2 primary = fn_2.b(legend.b);
            fn_2 undefined = fn_2.LEGEND_STYLE_UNDEFINED;
            if (primary == null) {
                primary = undefined;
            }
            // The kind is fz.b only for the jam-incident and road-closure primary styles. Any
            // other primary, including undefined, gives fz.a.
            int kind = primary == fn_2.LEGEND_STYLE_JAMCIDENT || primary == fn_2.LEGEND_STYLE_ROAD_CLOSURE ? fz.b : fz.a;
            int flags = legend.a;
            // Each optional style needs its own bit: 2 for the second, 4 for the third and 8 for
            // the fourth. For example, flags 7 define the second and third styles but leave the
            // fourth undefined.
            fn_2 second = (flags & 2) != 0 ? fn_2.b(legend.c) : null;
            if (second == null) {
                second = undefined;
            }
            fn_2 third = (flags & 4) != 0 ? fn_2.b(legend.d) : null;
            if (third == null) {
                third = undefined;
            }
            fn_2 fourth = (flags & 8) != 0 ? fn_2.b(legend.e) : null;
            return new TrafficLegend(primary, second, third, fourth == null ? undefined : fourth, kind);
        }
        fn_2 slow = fn_2.LEGEND_STYLE_PRIMARY_ROUTE_SLOW;
        fn_2 undefined = fn_2.LEGEND_STYLE_UNDEFINED;
        return new TrafficLegend(slow, undefined, undefined, undefined, fz.a);
    }

    public TrafficLegend(fn_2 primary, fn_2 second, fn_2 third, fn_2 fourth, int kind) {
        this.a = primary;
        this.b = second;
        this.c = third;
        this.d = fourth;
        this.e = kind;
    }

    public final boolean a() {
        // A second style that was present but held the undefined value looks the same here as an
        // absent one.
        return this.b != fn_2.LEGEND_STYLE_UNDEFINED;
    }

    public final boolean b() {
        return this.c != fn_2.LEGEND_STYLE_UNDEFINED;
    }
}
