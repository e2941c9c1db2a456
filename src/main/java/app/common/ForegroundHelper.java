/*
 * Passes notification requests on to ToastHelper: start forwards the context and type to
 * showToast, and stop calls prepare.
 */
package app.common;

import android.content.Context;

/**
 * 通知栏助手
 */
public abstract class ForegroundHelper {

    public static void stopNotification() {
        ToastHelper.prepare();
    }

    public static void startNotification(final Context context, int type) {
        ToastHelper.showToast(context, type);
    }

}
