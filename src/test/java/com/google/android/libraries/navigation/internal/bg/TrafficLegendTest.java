/*
 * Converts hand-built messages into a TrafficLegend with TrafficLegend.c. For a message with a
 * closure style set and for an empty one, it checks the style picked, the e value and the legend's
 * two boolean methods.
 */
package com.google.android.libraries.navigation.internal.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.libraries.navigation.internal.ahq.fn_2;
import com.google.android.libraries.navigation.internal.ahq.fz;
import com.google.android.libraries.navigation.internal.aid.fm_2;
import org.junit.Test;

/** A route's traffic legend: its styles from the message, an incident kind for jams with incidents and closures. */
public class TrafficLegendTest {
    @Test
    public void aClosureLegendIsAnIncidentWithTheStylesThatAreSet() {
        com.google.android.libraries.navigation.internal.aid.fn_2 proto = new com.google.android.libraries.navigation.internal.aid.fn_2();
        proto.a = 1;
        proto.d = new fm_2();
        // Styles go into the message as enum ordinals, so TrafficLegend.c must map these ints back
        // to the ahq fn_2 constants.
        proto.d.b = fn_2.LEGEND_STYLE_ROAD_CLOSURE.ordinal();
        proto.d.a = 2;
        proto.d.c = fn_2.LEGEND_STYLE_PRIMARY_ROUTE_SLOW.ordinal();
        proto.d.d = fn_2.LEGEND_STYLE_JAMCIDENT.ordinal();

        TrafficLegend legend = TrafficLegend.c(proto);
        // Of the styles set, the closure style is the one the legend takes, with e at fz.b, a()
        // true and b() false.
        assertEquals(fn_2.LEGEND_STYLE_ROAD_CLOSURE, legend.a);
        assertEquals(fz.b, legend.e);
        assertTrue(legend.a());
        assertFalse(legend.b());

        // An empty message yields LEGEND_STYLE_PRIMARY_ROUTE_SLOW and fz.a, the values the legend
        // takes when no style is set.
        TrafficLegend unset = TrafficLegend.c(new com.google.android.libraries.navigation.internal.aid.fn_2());
        assertEquals(fn_2.LEGEND_STYLE_PRIMARY_ROUTE_SLOW, unset.a);
        assertEquals(fz.a, unset.e);
    }
}
