/*
 * Runs one map SDK action; the search callback posts it to the main thread when func is 1 in SDK
 * mode.
 */
package net.fennora.carman.ec;

import callbacks.Action;

class DeviceStartRunnable implements Runnable {
    final Action action;
    final EcManager manager;

    DeviceStartRunnable(EcManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    @Override
    public void run() {
        action.invoke();
    }
}
