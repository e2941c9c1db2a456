/*
 * Checks two parts of turn guidance. NavigationEventDispatcher must forward its calls to
 * registered listeners in the order they are made, and must clear its rerouting flag and current
 * waypoint before any listener hears of a new session. ManeuverNumbers.of must return the number
 * of the first rule that matches a maneuver, side and turn type, or -1 when none does. The
 * dispatcher test samples state from inside the listener callback, so the assertions see what a
 * listener saw at that moment, not only the end state.
 */
package com.google.android.libraries.navigation.internal.turnguidance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.android.libraries.navigation.ArrivalEvent;
import com.google.android.libraries.navigation.RouteSegment;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Turn guidance: a new session resets the dispatcher's state first, and a step's maneuver picks its number. */
@RunWith(RobolectricTestRunner.class)
public class TurnGuidanceTest {
    /** Records what the dispatcher hands on. */
    private static class Recorder implements NavigationListener {
        /**
         * Each callback appends a fixed tag, so the list holds the order in which the dispatcher
         * called this listener.
         */
        final List<String> events = new ArrayList<>();

        public void onGuidanceEvent(bf_2 event) { events.add("guidance"); }
        public void onArrival(ArrivalEvent event) { events.add("arrival"); }
        public void onNewNavigationSession() { events.add("session"); }
        public void onReroutingRequestedByOffRoute() { events.add("rerouting"); }
        public void onTrafficUpdated() { events.add("traffic"); }
        public void onTimeAndDistanceChanged(List<TimeAndDistance> timesAndDistances) { events.add("time"); }
        public void onRouteChanged(List<RouteSegment> segments) { events.add("route"); }
    }

    @Test
    public void aNewSessionClearsReroutingBeforeTheListenersHearOfIt() {
        c_2 rerouter = new c_2();
        // Runnable::run executes any task handed to it at once on the calling thread, so nothing
        // is still queued when the assertions run.
        NavigationEventDispatcher dispatcher = new NavigationEventDispatcher(null, Runnable::run, null, rerouter);
        // This is an array because the anonymous class can only capture effectively final locals.
        // Index 0 keeps what rerouter.a() returned and index 1 whether a waypoint was still set,
        // both taken inside onNewNavigationSession.
        boolean[] stateSeen = new boolean[2];
        Recorder recorder = new Recorder() {
            @Override public void onNewNavigationSession() {
                super.onNewNavigationSession();
                stateSeen[0] = rerouter.a();
                stateSeen[1] = dispatcher.currentWaypoint != null;
            }
        };
        dispatcher.listeners.add(recorder);
        // Sets the state that the new session must have cleared by the time listeners are told:
        // the rerouting flag and an old waypoint.
        dispatcher.setRerouting(true);
        dispatcher.currentWaypoint = new Waypoint("old", new com.google.android.gms.maps.model.LatLng(1, 1));

        dispatcher.onReroutingRequestedByOffRoute();
        dispatcher.onNewNavigationSession();
        dispatcher.onTrafficUpdated();

        // The listener receives each call once, in the order the dispatcher was called.
        assertEquals(Arrays.asList("rerouting", "session", "traffic"), recorder.events);
        assertFalse(stateSeen[0]);
        assertFalse(stateSeen[1]);
        assertNull(dispatcher.currentWaypoint);
    }

    private static int firstMatch(l_2 maneuver, id_2 side, if__2 turn) {
        return ManeuverNumbers.of(new bq(maneuver, side, turn));
    }

    @Test
    public void theFirstMatchingRuleGivesTheManeuverNumber() {
        assertEquals(6, firstMatch(l_2.TURN, id_2.SIDE_LEFT, if__2.TURN_NORMAL));
        // a turn type without its own rule falls to the plain TURN rule of its side
        assertEquals(7, firstMatch(l_2.TURN, id_2.SIDE_RIGHT, if__2.TURN_UNKNOWN));
        // a roundabout exit matches on its type alone; other roundabout steps need side and turn type
        assertEquals(62, firstMatch(l_2.ROUNDABOUT_EXIT, id_2.SIDE_LEFT, if__2.TURN_SHARP));
        // A left, normal turn that enters and exits a roundabout maps to 48; a U-turn with the
        // same type and side matches no rule and yields -1.
        assertEquals(48, firstMatch(l_2.ROUNDABOUT_ENTER_AND_EXIT, id_2.SIDE_LEFT, if__2.TURN_NORMAL));
        assertEquals(-1, firstMatch(l_2.ROUNDABOUT_ENTER_AND_EXIT, id_2.SIDE_LEFT, if__2.TURN_UTURN));
    }
}
