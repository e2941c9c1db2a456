// Stand-in for the Google Navigation SDK's minified aggregated navigation state monitor (not
// served): keeps the latest state and tells each registered listener of a new one on its executor.
package com.google.android.libraries.navigation.internal.sz;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class f_2 {
    private final Map<d, Executor> listeners = new ConcurrentHashMap<>();
    private volatile b_2 current;

    /** The latest state, or null before the first. */
    public b_2 a() {
        return current;
    }

    public void d(d listener, Executor executor) {
        listeners.put(listener, executor);
    }

    public void e(d listener) {
        listeners.remove(listener);
    }

    /** Takes a new state from the navigator and hands it to the listeners. */
    public void publish(b_2 state) {
        current = state;
        for (Map.Entry<d, Executor> entry : listeners.entrySet()) {
            entry.getValue().execute(() -> entry.getKey().c(state));
        }
    }
}
