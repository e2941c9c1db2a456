package net.fennora.carman.google.map.layer;

import android.view.View;

import app.galsatro.BridgeProxy;
import app.click.SingleClickListener;

/**
 * Opens the search layer through the bridge callback, and only when navigation is ready. Otherwise
 * the click does nothing.
 */
class SearchClickListener extends SingleClickListener {
    final MirrorFollowDriver owner;

    SearchClickListener(MirrorFollowDriver owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSingleClick(View view) {
        if (BridgeProxy.getInstance().isNavigationReady()) {
            BridgeProxy.getInstance().setCallback(() -> {
                owner.parentView.addView(new MirrorSearchDriver(owner.getContext()));
            });
        }
    }
}
