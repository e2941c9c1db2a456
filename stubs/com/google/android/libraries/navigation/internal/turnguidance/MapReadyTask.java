// Stand-in for the Google Navigation SDK's task that hands a map holder's map to a waiting callback
// (not served).
package com.google.android.libraries.navigation.internal.turnguidance;

final class MapReadyTask implements Runnable {
    private final MapHolder holder;
    private final x2.d callback;

    MapReadyTask(MapHolder holder, x2.d callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.a(holder.map);
    }
}
