// Stand-in for the Google Navigation SDK's listener that NavigationEventDispatcher fans the
// navigator's events out to (not served): one method for each event it forwards, and the time and
// distance list and the route segments that it reads from the navigator when they change.
package com.google.android.libraries.navigation.internal.turnguidance;

import com.google.android.libraries.navigation.ArrivalEvent;
import com.google.android.libraries.navigation.RouteSegment;
import com.google.android.libraries.navigation.TimeAndDistance;
import java.util.List;

public interface NavigationListener extends GuidanceEventListener {
    void onArrival(ArrivalEvent event);

    void onNewNavigationSession();

    void onReroutingRequestedByOffRoute();

    void onTrafficUpdated();

    void onTimeAndDistanceChanged(List<TimeAndDistance> timesAndDistances);

    void onRouteChanged(List<RouteSegment> segments);
}
