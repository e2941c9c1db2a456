/*
 * Contract for the UI prompts that DialogBridge forwards to DialogBridgeImpl.
 */
package net.fennora.carman.bridge;

import app.navi.ui.KeyClickHandler;

public interface DialogBridgeInterface {

    void showFloatToast(String content);

    boolean showPermissionDialog(String title, String content, KeyClickHandler handler);

}
