package net.fennora.carman.google.map.layer;

import android.view.View;

import app.galsatro.BridgeProxy;
import app.click.SingleClickListener;

class SearchClickListener extends SingleClickListener {
    final MirrorPoiCardDriver driver;

    public SearchClickListener(MirrorPoiCardDriver driver) {
        super();
        this.driver = driver;
    }

    @Override
    public void onSingleClick(View v) {
        // Search only opens once navigation is ready, and then only through the bridge callback.
        if (BridgeProxy.getInstance().isNavigationReady()) {
            BridgeProxy.getInstance().setCallback(
                    () -> driver.parentView.openChild(new MirrorSearchDriver(driver.getContext())));
        }
    }
}
