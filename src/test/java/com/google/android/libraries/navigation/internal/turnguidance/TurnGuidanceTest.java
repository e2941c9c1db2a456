package com.google.android.libraries.navigation.internal.turnguidance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.libraries.navigation.ArrivalEvent;
import com.google.android.libraries.navigation.DeviceLocation;
import com.google.android.libraries.navigation.NavigationApi;
import com.google.android.libraries.navigation.Navigator;
import com.google.android.libraries.navigation.RouteSegment;
import com.google.android.libraries.navigation.RoutingOptions;
import com.google.android.libraries.navigation.TimeAndDistance;
import com.google.android.libraries.navigation.Waypoint;
import com.google.android.libraries.navigation.internal.adx.l_2;
import com.google.android.libraries.navigation.internal.aid.id_2;
import com.google.android.libraries.navigation.internal.aid.if__2;
import com.google.android.libraries.navigation.internal.bf.bf_2;
import com.google.android.libraries.navigation.internal.bf.bq;
import com.google.android.libraries.navigation.internal.wo.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/** Turn guidance: the navigator's events reach the guidance listeners, and a step's maneuver picks its number. */
@RunWith(RobolectricTestRunner.class)
public class TurnGuidanceTest {
    /** Records what the dispatcher hands on. */
    private static class Recorder implements NavigationListener {
        final List<String> events = new ArrayList<>();
        List<RouteSegment> segments;

        public void onGuidanceEvent(bf_2 event) { events.add("guidance"); }
        public void onArrival(ArrivalEvent event) { events.add("arrival"); }
        public void onNewNavigationSession() { events.add("session"); }
        public void onReroutingRequestedByOffRoute() { events.add("rerouting"); }
        public void onTrafficUpdated() { events.add("traffic"); }
        public void onTimeAndDistanceChanged(List<TimeAndDistance> timesAndDistances) { events.add("time"); }
        public void onRouteChanged(List<RouteSegment> segments) { this.segments = segments; }
    }

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    @Test
    public void aNewRouteReachesTheListenersWithItsSegments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Navigator[] navigator = new Navigator[1];
        NavigationApi.getNavigator(app, new NavigationApi.NavigatorListener() {
            public void onNavigatorReady(Navigator n) { navigator[0] = n; }
            public void onError(int code) { throw new AssertionError(code); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        ((DeviceLocation.Listener) navigator[0]).onLocation(fix(48.10, 11.50));
        NavigationEventDispatcher dispatcher = new NavigationEventDispatcher((NavigatorImpl) navigator[0],
                com.google.android.libraries.navigation.internal.xj.c_2.a, Executors.newSingleThreadExecutor(), new c_2());
        Recorder recorder = new Recorder();
        dispatcher.listeners.add(recorder);
        navigator[0].addRouteChangedListener(dispatcher);

        Navigator.RouteStatus[] status = new Navigator.RouteStatus[1];
        navigator[0].setDestinations(Arrays.asList(new Waypoint("stop", new com.google.android.gms.maps.model.LatLng(48.11, 11.50)),
                new Waypoint("end", new com.google.android.gms.maps.model.LatLng(48.12, 11.50))), new RoutingOptions(), null)
                .setOnResultListener(s -> status[0] = s);
        for (int i = 0; i < 500 && recorder.segments == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Navigator.RouteStatus.OK, status[0]);
        assertEquals(2, recorder.segments.size());
    }

    @Test
    public void aNewSessionClearsReroutingBeforeTheListenersHearOfIt() {
        c_2 rerouter = new c_2();
        NavigationEventDispatcher dispatcher = new NavigationEventDispatcher(null, Runnable::run, null, rerouter);
        boolean[] stateSeen = new boolean[2];
        Recorder recorder = new Recorder() {
            @Override public void onNewNavigationSession() {
                super.onNewNavigationSession();
                stateSeen[0] = rerouter.a();
                stateSeen[1] = dispatcher.currentWaypoint != null;
            }
        };
        dispatcher.listeners.add(recorder);
        dispatcher.setRerouting(true);
        dispatcher.currentWaypoint = new Waypoint("old", new com.google.android.gms.maps.model.LatLng(1, 1));

        dispatcher.onReroutingRequestedByOffRoute();
        dispatcher.onNewNavigationSession();
        dispatcher.onTrafficUpdated();

        assertEquals(Arrays.asList("rerouting", "session", "traffic"), recorder.events);
        assertFalse(stateSeen[0]);
        assertFalse(stateSeen[1]);
        assertNull(dispatcher.currentWaypoint);
    }

    private static int firstMatch(l_2 maneuver, id_2 side, if__2 turn) {
        bq step = new bq(maneuver, side, turn);
        for (ManeuverRule rule : ManeuverRules.rules) {
            if (rule.matches(step)) return rule.priority;
        }
        return -1;
    }

    @Test
    public void theFirstMatchingRuleGivesTheManeuverNumber() {
        assertEquals(6, firstMatch(l_2.TURN, id_2.SIDE_LEFT, if__2.TURN_NORMAL));
        // a turn type without its own rule falls to the plain TURN rule of its side
        assertEquals(7, firstMatch(l_2.TURN, id_2.SIDE_RIGHT, if__2.TURN_UNKNOWN));
        // a roundabout exit matches on its type alone; other roundabout steps need side and turn type
        assertEquals(62, firstMatch(l_2.ROUNDABOUT_EXIT, id_2.SIDE_LEFT, if__2.TURN_SHARP));
        assertEquals(48, firstMatch(l_2.ROUNDABOUT_ENTER_AND_EXIT, id_2.SIDE_LEFT, if__2.TURN_NORMAL));
        assertEquals(-1, firstMatch(l_2.ROUNDABOUT_ENTER_AND_EXIT, id_2.SIDE_LEFT, if__2.TURN_UTURN));
    }
}
