/*
 * Settings-button handler that, once navigation is ready, asks the bridge to open a settings
 * overlay on the driver's parent.
 */
package net.fennora.carman.google.map.layer;

import android.view.View;

import app.galsatro.BridgeProxy;

import app.click.SingleClickListener;

/**
 * 设置按钮点击：打开设置浮层
 */
class SetClickListener extends SingleClickListener {
    final MirrorNaviDriver driver;

    public SetClickListener(MirrorNaviDriver driver) {
        this.driver = driver;
    }

    @Override
    public void onSingleClick(View v) {
        // Taps before navigation is ready are ignored.
        if (BridgeProxy.getInstance().isNavigationReady()) {
            BridgeProxy.getInstance().setCallback(() -> {
                driver.parentView.addView(new MirrorSetDriver(driver.getContext()));
            });
        }
    }
}
