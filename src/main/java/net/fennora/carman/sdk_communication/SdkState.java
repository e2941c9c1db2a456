/*
 * Process-wide holder for a single PhoneControlCarManager, created together with the singleton on
 * the first getInstance call.
 */
package net.fennora.carman.sdk_communication;

import java.util.concurrent.atomic.AtomicBoolean;

import phonecontrol.PhoneControlCarManager;

public class SdkState {
    private static SdkState instance;
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final PhoneControlCarManager state = new PhoneControlCarManager();
    public abstract static class Placeholder {
    }

    private SdkState() {
    }

    public static SdkState getInstance() {
        if (instance == null) {
            // The second check inside the class lock means two threads that both pass the first
            // check still create only one instance.
            synchronized (SdkState.class) {
                if (instance == null) {
                    instance = new SdkState();
                }
            }
        }

        return instance;
    }

    /**
     * Static shortcut that returns the same manager object on every call.
     */
    public static PhoneControlCarManager getState() {
        return getInstance().state;
    }
}
