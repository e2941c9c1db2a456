/*
 * Holds a GoogleMap that may be set later and queues callbacks until it is. Both methods are
 * synchronized, so a callback is either queued before setMap drains the set or sees the stored
 * map.
 */
package com.google.android.libraries.navigation.internal.turnguidance;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.libraries.navigation.internal.xj.c_2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class MapHolder {
    public GoogleMap map;
    private final Set pendingCallbacks = new HashSet<>();

    public final synchronized void setMap(GoogleMap map) {
        this.map = map;
        Set set = this.pendingCallbacks;
        Iterator it = set.iterator();
        while (it.hasNext()) {
            x2.d callback = (x2.d) it.next();
            // Each callback is posted to executor c_2.a, not run on the setting thread.
            c_2.a.execute(() -> {
                callback.a(map);
            });
        }
        // Clearing makes each queued callback run once; being a HashSet, the queue also drops a
        // second registration of the same callback.
        set.clear();
    }

    public final synchronized void runWhenMapReady(x2.d callback) {
        GoogleMap map = this.map;
        if (map != null) {
            c_2.a.execute(new MapReadyTask(this, callback));
        } else {
            this.pendingCallbacks.add(callback);
        }
    }
}
