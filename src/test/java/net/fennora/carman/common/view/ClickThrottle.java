package net.fennora.carman.common.view;

/**
 * The click throttle keeps the last click anywhere in the app in a static time, which stays behind
 * for later tests, whose clocks start again: tests clear it.
 */
public final class ClickThrottle {
    private ClickThrottle() {
    }

    public static void reset() {
        ThrottledClickListener.gLastClickTime = 0;
    }
}
