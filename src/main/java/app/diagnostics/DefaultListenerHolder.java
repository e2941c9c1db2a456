/*
 * Holds one shared Reporter.ListenerCallbacks instance with an empty anonymous body, so every
 * getListener call returns that same object.
 */
package app.diagnostics;

import reporting.Reporter;

public abstract class DefaultListenerHolder {
    private static final Reporter.ListenerCallbacks listener = new Reporter.ListenerCallbacks() {
    };

    public static final Reporter.ListenerCallbacks getListener() {
        return listener;
    }
}
