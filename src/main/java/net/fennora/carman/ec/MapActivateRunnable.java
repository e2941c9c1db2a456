/*
 * Runs one map SDK action; the search callback posts it after a delay when a token exists but both
 * rights flags are false.
 */
package net.fennora.carman.ec;

import callbacks.Action;

class MapActivateRunnable implements Runnable {
    final Action action;
    final EcManager manager;

    MapActivateRunnable(EcManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    @Override
    public void run() {
        action.invoke();
    }
}
