/*
 * NavigationEventDispatcher runs this task for remaining time or distance changes. a() submits
 * navigator.getTimeAndDistanceList to the owner's executorService and returns the resulting
 * future.
 */
package com.google.android.libraries.navigation.internal.turnguidance;

import com.google.android.libraries.navigation.internal.adi.bk_2;
import com.google.android.libraries.navigation.internal.adi.bu;
import com.google.android.libraries.navigation.internal.adi.s_2;

final class TimeAndDistanceTask implements s_2 {
    private final NavigationEventDispatcher owner;

    public TimeAndDistanceTask(NavigationEventDispatcher owner) {
        this.owner = owner;
    }

    // Offloads call to the NavigationEventDispatcher's executor.
    @Override // com.google.android.libraries.navigation.internal.adi.s_2
    public final bk_2 a() {
        NavigationEventDispatcher owner = this.owner;
        NavigatorImpl navigator = owner.navigator;
        return bu.a(owner.executorService).submit(navigator::getTimeAndDistanceList);
    }
}
