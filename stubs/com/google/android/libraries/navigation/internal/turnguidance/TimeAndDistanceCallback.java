// Stand-in for the Google Navigation SDK's callback of NavigationEventDispatcher's time-and-distance
// update (not served): hands the navigator's list to each registered listener; a failed read is
// logged and dropped.
package com.google.android.libraries.navigation.internal.turnguidance;

import android.util.Log;
import com.google.android.libraries.navigation.TimeAndDistance;
import com.google.android.libraries.navigation.internal.adi.at;
import java.util.List;
import java.util.Set;

final class TimeAndDistanceCallback implements at {
    private final NavigationEventDispatcher owner;

    TimeAndDistanceCallback(NavigationEventDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public void a(Throwable failure) {
        Log.w("NavigationEvents", "time and distance not read", failure);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void b(Object result) {
        for (NavigationListener listener : (Set<NavigationListener>) owner.listeners) {
            listener.onTimeAndDistanceChanged((List<TimeAndDistance>) result);
        }
    }
}
