/*
 * Runnable with an isEnabled check that subclasses may override, true by default.
 */
package net.fennora.carman.sdk_communication;

public abstract class ConditionalRunnable implements Runnable {
    public boolean isEnabled() {
        return true;
    }
}
