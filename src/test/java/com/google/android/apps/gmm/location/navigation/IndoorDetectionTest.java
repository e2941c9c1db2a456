/*
 * Drives LocationNavigationController through its event bus with a clock that the test moves by
 * hand. It checks the indoor history the controller keeps from accuracy samples: samples from more
 * than a minute before the last one are gone from it, and the entries read back in time order. A
 * later bus event then sets useIndoorMode and counts INDOOR_MODE_ON once.
 */
package com.google.android.apps.gmm.location.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.libraries.navigation.internal.acb.am_2;
import com.google.android.libraries.navigation.internal.ed.ai_2;
import com.google.android.libraries.navigation.internal.eo.b_2;
import com.google.android.libraries.navigation.internal.eo.c_2;
import com.google.android.libraries.navigation.internal.ie.e_2;
import com.google.android.libraries.navigation.internal.lq.ak_2;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The location pipeline's controller: fixes on its event bus sort into indoor and outdoor by accuracy. */
public class IndoorDetectionTest {
    @Test
    public void fixesAreIndoorUpToTheThresholdAndAMinuteOldOnesAreDropped() {
        // A one-element array lets the anonymous clock read a value the test keeps advancing. Both
        // clock methods read it, so the Instant and the millisecond value agree.
        long[] now = {100_000};
        e_2 bus = new e_2();
        ak_2 indoorMode = new ak_2();
        // The key lambda returns the same indoorMode object for every key, so the metric count
        // checked at the end lands in that one object.
        LocationNavigationController controller = new LocationNavigationController(
                new com.google.android.libraries.navigation.internal.gt.c_2(null, null), bus, key -> indoorMode,
                new com.google.android.libraries.navigation.internal.nq.a_2() {
                    public Instant a() { return Instant.ofEpochMilli(now[0]); }
                    public long d() { return now[0]; }
                });

        bus.b(new ai_2(25f, true));   // the default threshold itself: indoor
        bus.b(new ai_2(3f, false));   // no accuracy: ignored
        now[0] += 30_000;
        bus.b(new ai_2(40f, true));   // outdoor
        // Both samples sent at 100,000 ms are absent from the history asserted below.
        now[0] += 40_000;             // the first sample is now 70 s old
        bus.b(new ai_2(10f, true));

        List<Object> states = new ArrayList<>();
        for (am_2 entry : controller.indoorHistory) states.add(entry.a);
        assertEquals(List.of(b_2.OUTDOOR, b_2.INDOOR), states);
        // The clock now reads 100,000 + 30,000 + 40,000 = 170,000 ms, the time of the last sample,
        // which becomes the second history entry.
        assertEquals(170_000L, controller.indoorHistory.get(1).b);

        bus.b(new c_2(true));
        assertTrue(controller.useIndoorMode);
        assertEquals(Integer.valueOf(1), indoorMode.counts.get(NavigationMetric.INDOOR_MODE_ON));
    }
}
