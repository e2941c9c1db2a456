/*
 * Forwards UI prompts (a floating toast and a permission dialog) to DialogBridgeImpl, loaded
 * reflectively by name on first use of getImpl. The private constructor means only getImpl creates
 * the single shared instance; if loading fails, toasts are dropped and the dialog call returns
 * false.
 */
package net.fennora.carman.bridge;

import app.navi.ui.KeyClickHandler;

import net.fennora.carman.utils.L;

public class DialogBridge implements DialogBridgeInterface {

    private static final String TAG = "DialogBridge";

    /**
     * volatile backs the double-checked locking in getImpl.
     */
    private static volatile DialogBridgeInterface sInstance;

    private DialogBridgeInterface mImpl;

    private DialogBridge() {
        // Resolves to "net.fennora.carman.bridge.DialogBridgeImpl"; any failure leaves mImpl null.
        String implName = String.format("%sImpl", this.getClass().getName());
        try {
            Class<?> implClass = Class.forName(implName);
            mImpl = (DialogBridgeInterface) implClass.newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    public static DialogBridgeInterface getImpl() {
        if (null == sInstance) {
            synchronized (DialogBridge.class) {
                if (null == sInstance) {
                    sInstance = new DialogBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void showFloatToast(String content) {
        if (mImpl != null) {
            mImpl.showFloatToast(content);
        }
    }

    @Override
    public boolean showPermissionDialog(String title, String content, KeyClickHandler handler) {
        if (mImpl != null) {
            return mImpl.showPermissionDialog(title, content, handler);
        }
        // Same false result a caller gets from DialogBridgeImpl itself, so callers cannot tell a
        // missing implementation from a declined dialog.
        return false;
    }
}
