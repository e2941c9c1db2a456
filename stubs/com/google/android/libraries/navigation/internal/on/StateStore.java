// Stand-in for the Google Navigation SDK's observable state store (not served): holds the latest
// state and tells its observers of each new one.
package com.google.android.libraries.navigation.internal.on;

public final class StateStore {
    private final StateView view = new StateView();

    public StateStore() {}

    public StateStore(Object initial) {
        view.set(initial);
    }

    public void publish(Object state) {
        view.set(state);
    }

    public StateView getObservableState() {
        return view;
    }
}
