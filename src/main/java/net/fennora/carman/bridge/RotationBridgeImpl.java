/*
 * Registers for display events only while a callback is held. The first add stores the default
 * display's rotation and registers on the main looper. Removing the last callback unregisters and
 * clears the manager, so a later add takes a fresh reading. Callbacks hear only real changes of
 * the default display's rotation.
 */
package net.fennora.carman.bridge;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Found by name from RotationBridge. Watches the phone's default display and tells each callback
 * its new rotation when it turns.
 */
public class RotationBridgeImpl implements RotationBridgeInterface, DisplayManager.DisplayListener {

    /**
     * Copy-on-write lets onDisplayChanged iterate without the lock while add and remove change the
     * list. addIfAbsent keeps a callback added twice from being told twice.
     */
    private final CopyOnWriteArrayList<OnPhoneRotationChangedCallback> callbacks = new CopyOnWriteArrayList<>();
    private DisplayManager displayManager;
    private int rotation = -1;

    @Override
    public synchronized void addPhoneRotationChangedCallback(Context context, OnPhoneRotationChangedCallback callback) {
        if (displayManager == null) {
            displayManager = (DisplayManager) context.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
            rotation = displayManager.getDisplay(Display.DEFAULT_DISPLAY).getRotation();
            displayManager.registerDisplayListener(this, new Handler(Looper.getMainLooper()));
        }
        callbacks.addIfAbsent(callback);
    }

    @Override
    public synchronized void removePhoneRotationChangedCallback(OnPhoneRotationChangedCallback callback) {
        callbacks.remove(callback);
        if (callbacks.isEmpty() && displayManager != null) {
            displayManager.unregisterDisplayListener(this);
            displayManager = null;
        }
    }

    @Override
    public void onDisplayChanged(int displayId) {
        // Read once into a local because remove can clear the field; checking and using one
        // reference avoids a null between the two.
        DisplayManager manager = displayManager;
        if (displayId != Display.DEFAULT_DISPLAY || manager == null) {
            return;
        }
        int current = manager.getDisplay(displayId).getRotation();
        // Example: the stored value is 0 and the display turns to 1, so rotation becomes 1 and
        // each callback gets 1. A later display change that leaves rotation at 1 notifies nobody.
        if (current != rotation) {
            rotation = current;
            for (OnPhoneRotationChangedCallback callback : callbacks) {
                callback.onRotationChanged(current);
            }
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }
}
