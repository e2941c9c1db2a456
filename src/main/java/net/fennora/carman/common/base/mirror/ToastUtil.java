/*
 * Shows short text messages as mirror toasts, building each through MirrorLayerFactory and setting
 * its text and duration before show. Resource ids resolve through the application context. Most
 * methods post the work with ThreadUtils.runOnMainThread, while showToastDirect runs on the
 * caller's thread.
 */
package net.fennora.carman.common.base.mirror;

import android.content.Context;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.Config;

public abstract class ToastUtil {

    public static void showToastRes(int resId) {
        showToast(AppContext.getApplication().getString(resId));
    }

    /**
     * The string is loaded through the application, not through the given context.
     */
    public static void showToastRes(Context context, int resId) {
        showToast(context, AppContext.getApplication().getString(resId));
    }

    public static void showToastResDuration(Context context, int resId, int duration) {
        showToastDuration(context, AppContext.getApplication().getString(resId), duration);
    }

    public static void showToast(Context context, String msg) {
        // 3000 is the default duration passed to setDuration.
        showToastDuration(context, msg, 3000);
    }

    public static void showToastDuration(Context context, String msg, int duration) {
        ThreadUtils.runOnMainThread(() -> {
            MirrorStandardToast mirrorStandardToast;
            // When Config.isMotoSeries() is true, the given context is ignored and a phone toast
            // is built instead.
            if (Config.isMotoSeries()) {
                //只能显示在电话端
                mirrorStandardToast = (MirrorStandardToast) MirrorLayerFactory.createPhoneToast(MirrorStandardToast.class);
            } else {
                mirrorStandardToast = (MirrorStandardToast) MirrorLayerFactory.createToastForContext(context,MirrorStandardToast.class);
            }

            // A null from the factory means nothing is shown.
            if (mirrorStandardToast != null) {
                mirrorStandardToast.setText(msg);
                mirrorStandardToast.setDuration(duration);
                mirrorStandardToast.show();
            }
        });
    }

    public static void showToast(final String msg) {
        // Passes a null context on to createToastForContext unless the phone path is taken.
        showToast(null,msg);
    }

    public static void showToastDirect(String msg) {
        // Built with createCarToast and shown on the calling thread.
        MirrorStandardToast mirrorStandardToast =
                (MirrorStandardToast) MirrorLayerFactory.createCarToast
                        (MirrorStandardToast.class);
        if (mirrorStandardToast != null) {
            mirrorStandardToast.setText(msg);
            mirrorStandardToast.setDuration(3000);
            mirrorStandardToast.show();
        }
    }

    public static void showToastLong(int resource) {
        showToastLong(AppContext.getApplication().getString(resource));
    }

    /**
     * Always builds a phone toast, whatever Config says, with the same 3000 duration as the
     * default.
     */
    public static void showToastLong(final String msg) {
        ThreadUtils.runOnMainThread(() -> {
            MirrorStandardToast standardToast = (MirrorStandardToast) MirrorLayerFactory.createPhoneToast(MirrorStandardToast.class);
            if (standardToast != null) {
                standardToast.setText(msg);
                standardToast.setDuration(3000);
                standardToast.show();
            }
        });
    }
}
