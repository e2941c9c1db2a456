// Stand-in for the Google Navigation SDK's observable state (not served): the latest state, and
// observers told of each new one.
package com.google.android.libraries.navigation.internal.on;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class StateView {
    private final List<Consumer<Object>> observers = new CopyOnWriteArrayList<>();
    private volatile Object value;

    public Object getValue() {
        return value;
    }

    public void observe(Consumer<Object> observer) {
        observers.add(observer);
    }

    void set(Object state) {
        value = state;
        for (Consumer<Object> observer : observers) {
            observer.accept(state);
        }
    }
}
