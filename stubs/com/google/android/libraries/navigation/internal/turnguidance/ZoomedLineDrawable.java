// Stand-in for the Google Navigation SDK's task that hands a map holder's map to a waiting callback
// (not served), under the name that MapHolder gives it.
package com.google.android.libraries.navigation.internal.turnguidance;

final class ZoomedLineDrawable implements Runnable {
    private final MapHolder holder;
    private final x2.d callback;

    ZoomedLineDrawable(MapHolder holder, x2.d callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.a(holder.map);
    }
}
