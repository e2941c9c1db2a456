/*
 * Runnable that MirrorRoutesDriver posts 20 seconds after a route request, to run if no result
 * cancels it first.
 */
package net.fennora.carman.google.map.layer;

import android.view.View;

import app.galsatro.BridgeProxy;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.google.map.R;

class TimeoutTask implements Runnable {
    final MirrorRoutesDriver routesDriver;

    public TimeoutTask(MirrorRoutesDriver routesDriver) {
        this.routesDriver = routesDriver;
    }

    @Override
    public void run() {
        // Switches to the main thread, then hides the loading view, shows the network toast and
        // pops the parent's reserved follow state.
        ThreadUtils.runOnMainThread(() -> {
            MirrorRoutesDriver.getLoadingView(routesDriver).setVisibility(View.GONE);
            BridgeProxy.getInstance().showToast(routesDriver.getContext().getString(R.string.stander_network_avoid));
            routesDriver.parentView.popReserveFollow();
        });
    }
}
