/*
 * Opens the settings screen from the follow view's settings button.
 */
package net.fennora.carman.google.map.layer;

import android.view.View;

import app.galsatro.BridgeProxy;
import app.click.SingleClickListener;

class SettingClickListener extends SingleClickListener {
    final MirrorFollowDriver owner;

    SettingClickListener(MirrorFollowDriver owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSingleClick(View view) {
        // Nothing happens until navigation is ready. The settings screen is then added to the
        // follow view's parent inside a BridgeProxy callback.
        if (BridgeProxy.getInstance().isNavigationReady()) {
            BridgeProxy.getInstance().setCallback(() -> {
                owner.parentView.addView(new MirrorSetDriver(owner.getContext()));
            });
        }
    }
}
