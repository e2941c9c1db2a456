/*
 * Callback with a single no-argument method, onDismiss, returning nothing.
 */
package net.fennora.carman.common.base.mirror;

public interface DismissCallback {
    void onDismiss();
}
