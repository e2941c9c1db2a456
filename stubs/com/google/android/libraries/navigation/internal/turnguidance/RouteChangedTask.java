// Stand-in for the Google Navigation SDK's task of NavigationEventDispatcher's route change (not
// served): reads the navigator's route segments on the dispatcher's executor service, as
// TimeAndDistanceTask reads the time and distance list.
package com.google.android.libraries.navigation.internal.turnguidance;

import com.google.android.libraries.navigation.internal.adi.bk_2;
import com.google.android.libraries.navigation.internal.adi.bu;
import com.google.android.libraries.navigation.internal.adi.s_2;

final class RouteChangedTask implements s_2 {
    private final NavigationEventDispatcher owner;

    RouteChangedTask(NavigationEventDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public bk_2 a() {
        NavigatorImpl navigator = owner.navigator;
        return bu.a(owner.executorService).submit(navigator::getRouteSegments);
    }
}
