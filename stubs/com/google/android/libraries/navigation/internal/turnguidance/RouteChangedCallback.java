// Stand-in for the Google Navigation SDK's callback of NavigationEventDispatcher's route change
// (not served): hands the navigator's route segments to each registered listener; a failed read is
// logged and dropped.
package com.google.android.libraries.navigation.internal.turnguidance;

import android.util.Log;
import com.google.android.libraries.navigation.RouteSegment;
import com.google.android.libraries.navigation.internal.adi.at;
import java.util.List;
import java.util.Set;

final class RouteChangedCallback implements at {
    private final NavigationEventDispatcher owner;

    RouteChangedCallback(NavigationEventDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public void a(Throwable failure) {
        Log.w("NavigationEvents", "route not read", failure);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void b(Object result) {
        for (NavigationListener listener : (Set<NavigationListener>) owner.listeners) {
            listener.onRouteChanged((List<RouteSegment>) result);
        }
    }
}
