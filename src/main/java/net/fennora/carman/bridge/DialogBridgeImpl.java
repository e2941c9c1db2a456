/*
 * Implementation that DialogBridge loads by name: toasts go to FloatViewUtil's floating toast, and
 * showPermissionDialog always returns false without showing anything.
 */
package net.fennora.carman.bridge;

import app.navi.ui.KeyClickHandler;

import net.fennora.carman.utils.FloatViewUtil;

public class DialogBridgeImpl implements DialogBridgeInterface {

    @Override
    public void showFloatToast(String content) {
        FloatViewUtil.get().addFloatToast(content);
    }

    @Override
    public boolean showPermissionDialog(String title, String content, KeyClickHandler handler) {
        return false;
    }
}
