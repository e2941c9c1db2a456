/*
 * Opens the search screen from either the follow view or the POI card, depending on which
 * constructor was used. Exactly one of owner and driver is non-null. Search is added only when
 * navigation is ready, and then inside a callback handed to BridgeProxy.
 */
package net.fennora.carman.google.map.layer;

import android.view.View;

import app.galsatro.BridgeProxy;
import app.click.SingleClickListener;

class SearchClickListener extends SingleClickListener {
    final MirrorFollowDriver owner;
    final MirrorPoiCardDriver driver;

    SearchClickListener(MirrorFollowDriver owner) {
        super();
        this.owner = owner;
        this.driver = null;
    }

    public SearchClickListener(MirrorPoiCardDriver driver) {
        super();
        this.owner = null;
        this.driver = driver;
    }

    @Override
    public void onSingleClick(View view) {
        if (BridgeProxy.getInstance().isNavigationReady()) {
            if (driver != null) {
                // The POI card opens the search as its child.
                BridgeProxy.getInstance().setCallback(
                        () -> driver.parentView.addView(new MirrorSearchDriver(driver.getContext())));
                return;
            }
            // Built from the follow view, so the search screen goes onto the follow view's parent.
            BridgeProxy.getInstance().setCallback(() -> {
                owner.parentView.addView(new MirrorSearchDriver(owner.getContext()));
            });
        }
    }
}
