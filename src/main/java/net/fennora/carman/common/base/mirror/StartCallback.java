/*
 * Callback with a single no-argument method, onStart, returning nothing.
 */
package net.fennora.carman.common.base.mirror;

public interface StartCallback {
    void onStart();
}
