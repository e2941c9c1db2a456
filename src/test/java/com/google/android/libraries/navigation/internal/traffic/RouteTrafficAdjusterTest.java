/*
 * Builds RouteTrafficAdjuster for the route below and a deviation point, then hands it traffic
 * stretches, traffic problems and ad stretches. In getTrafficData, stretches that end before the
 * deviation are gone, stretches crossing it are cut at it, and all distances are measured from it.
 */
package com.google.android.libraries.navigation.internal.traffic;

import static org.junit.Assert.assertEquals;

import com.google.android.libraries.navigation.internal.geometry.Point;
import com.google.android.libraries.navigation.internal.geometry.Polyline;
import com.google.android.libraries.navigation.internal.route.AdRoadStretch;
import com.google.android.libraries.navigation.internal.route.RoutePolyline;
import com.google.android.libraries.navigation.internal.tn.DeviationPoint;
import com.google.android.libraries.navigation.internal.trafficproto.TrafficProblemVisualization;
import com.google.android.libraries.navigation.internal.trafficproto.TrafficRoadStretch;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** After a deviation, the route's traffic is kept only past the deviation point and measured from it. */
public class RouteTrafficAdjusterTest {
    // About 1,000 m due north in two segments.
    private final RoutePolyline route = new RoutePolyline(new Polyline(Arrays.asList(
            new Point(0, 0), new Point(0.0045, 0), new Point(0.009, 0))));

    @Test
    public void stretchesBeforeTheDeviationGoAndTheOthersStartAtIt() {
        // With the deviation at 300, the stretch 100–200 ends before it and is dropped. The
        // stretch 200–700 is cut to 300–700 and rebased to 0–400, keeping speed 20. The stretch
        // 600–900 becomes 300–600.
        RouteTrafficAdjuster adjuster = new RouteTrafficAdjuster(route, new DeviationPoint(300, null))
                .withTrafficRoadStretches(Arrays.asList(
                        new TrafficRoadStretch(100, 200, 10), new TrafficRoadStretch(200, 700, 20), new TrafficRoadStretch(600, 900, 30)))
                .withTrafficProblems(Arrays.asList(new TrafficProblemVisualization(new TrafficRoadStretch(250, 650, 5), 120)))
                .withAdRoadStretches(Arrays.asList(new AdRoadStretch(0, 100, "ad")));
        List<TrafficRoadStretch> stretches = adjuster.getTrafficData().getTrafficRoadStretches();
        assertEquals(2, stretches.size());
        assertEquals(0, stretches.get(0).getConsecutiveStartMeters());
        assertEquals(400, stretches.get(0).getConsecutiveEndMeters());
        assertEquals(20, stretches.get(0).getSpeed());
        assertEquals(300, stretches.get(1).getConsecutiveStartMeters());
        assertEquals(600, stretches.get(1).getConsecutiveEndMeters());
        // The jam stretch 250–650 is cut at 300 and rebased to 0–350.
        TrafficRoadStretch jam = adjuster.getTrafficData().getTrafficProblemVisualizations().get(0).getJamStretch();
        assertEquals(0, jam.getConsecutiveStartMeters());
        assertEquals(350, jam.getConsecutiveEndMeters());
        // The ad stretch 0–100 ends before 300, so none remains.
        assertEquals(0, adjuster.getTrafficData().getAdRoadStretches().size());
    }

    @Test
    public void theLapThresholdMovesTheDeviationFurtherOn() {
        // With a second value of 200.0, the stretch 400–800 comes back as 0–300. That fits a cut
        // at 300 + 200 = 500 rather than at 300.
        RouteTrafficAdjuster adjuster = new RouteTrafficAdjuster(route, new DeviationPoint(300, 200.0))
                .withTrafficRoadStretches(Arrays.asList(new TrafficRoadStretch(400, 800, 20)));
        TrafficRoadStretch stretch = adjuster.getTrafficData().getTrafficRoadStretches().get(0);
        assertEquals(0, stretch.getConsecutiveStartMeters());
        assertEquals(300, stretch.getConsecutiveEndMeters());
    }
}
