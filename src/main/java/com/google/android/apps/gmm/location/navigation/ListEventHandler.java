package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.ia.as;

/**
 * Handles qp.a_2 events for a NavigationListener. An event of any other class fails the cast with
 * ClassCastException.
 */
public final class ListEventHandler extends com.google.android.libraries.navigation.internal.ie.l_2 {
    public ListEventHandler(Class eventClass, NavigationListener handler, as dispatcher) {
        super(eventClass, handler, dispatcher, null);
    }

    @Override
    protected final void a(com.google.android.libraries.navigation.internal.ig.a_2 rawEvent) {
        NavigationListener handler = (NavigationListener) this.c;
        com.google.android.libraries.navigation.internal.qp.a_2 event = (com.google.android.libraries.navigation.internal.qp.a_2) rawEvent;
        int marker = LocationNavigationController.classMarker;
        event.a.size();
    }
}
