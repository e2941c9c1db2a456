/*
 * Passes sensor-state events from the bus to a SensorStateHolder, picking the event type by a
 * number fixed at construction.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.ia.as;

/**
 * Number 0 handles ae.c_2 events and stamps lastUpdateTime from holder.clock; any other number
 * handles ae.l_2. NavigationStarter registers 0 with ae.c_2 and 1 with ae.l_2.
 */
public final class TrackerEventHandler extends com.google.android.libraries.navigation.internal.ie.l_2 {
    /**
     * Fixed per instance; only 0 selects the ae.c_2 path, so every other value, negative or large,
     * takes the ae.l_2 path.
     */
    private final int kind;

    public TrackerEventHandler(int kind, Class eventClass, SensorStateHolder holder, as dispatcher) {
        // The holder is passed to the base class, and a() reads it back from field c.
        super(eventClass, holder, dispatcher, null);
        this.kind = kind;
    }

    @Override
    protected final void a(com.google.android.libraries.navigation.internal.ig.a_2 rawEvent) {
        if (kind != 0) {
            SensorStateHolder holder = (SensorStateHolder) this.c;
            com.google.android.libraries.navigation.internal.ae.l_2 event = (com.google.android.libraries.navigation.internal.ae.l_2) rawEvent;
            throw null;
        }
        SensorStateHolder holder = (SensorStateHolder) this.c;
        com.google.android.libraries.navigation.internal.ae.c_2 event = (com.google.android.libraries.navigation.internal.ae.c_2) rawEvent;
        // The timestamp comes from holder.clock.d() at delivery time, not from the event.
        holder.lastUpdateTime = holder.clock.d();
        throw null;
    }
}
