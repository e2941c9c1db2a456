/*
 * Runs one map SDK action; the search callback posts it when SDK mode with the CF SDK enabled does
 * not apply.
 */
package net.fennora.carman.ec;

import callbacks.Action;

class NaviStartRunnable implements Runnable {
    final Action action;
    final EcManager manager;

    NaviStartRunnable(EcManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    @Override
    public void run() {
        action.invoke();
    }
}
