/*
 * One handler class serves two event types. The kind number fixed at construction decides, for
 * every event, which branch runs and which event type the raw event is cast to.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.ia.as;

/**
 * Number 0 handles ae.l_2 events and resets the tracker, clearing tracking, matched and notified.
 * Any other number handles ae.i_2. NavigationStarter registers 0 and 1 this way.
 */
public final class RouteTrackerEventHandler extends com.google.android.libraries.navigation.internal.ie.l_2 {
    /**
     * This never changes after construction, and only whether it is zero or not affects the
     * handler.
     */
    private final int kind;

    public RouteTrackerEventHandler(int kind, Class eventClass, RouteTracker tracker, as dispatcher) {
        // The event class, the tracker and the dispatcher all go to the superclass, while the kind
        // is kept here.
        super(eventClass, tracker, dispatcher, null);
        this.kind = kind;
    }

    @Override
    protected final void a(com.google.android.libraries.navigation.internal.ig.a_2 rawEvent) {
        // Every non-zero kind takes this branch, not just 1.
        if (kind != 0) {
            RouteTracker tracker = (RouteTracker) this.c;
            com.google.android.libraries.navigation.internal.ae.i_2 event = (com.google.android.libraries.navigation.internal.ae.i_2) rawEvent;
            throw null;
        }
        RouteTracker tracker = (RouteTracker) this.c;
        com.google.android.libraries.navigation.internal.ae.l_2 event = (com.google.android.libraries.navigation.internal.ae.l_2) rawEvent;
        // reset runs first, so the three flags end up false whatever reset leaves them as.
        tracker.reset();
        tracker.tracking = false;
        tracker.matched = false;
        tracker.notified = false;
        throw null;
    }
}
