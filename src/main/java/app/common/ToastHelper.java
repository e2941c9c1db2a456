/*
 * Shows short messages in three ways: through the mirror ToastUtil, as a centered toast with a
 * custom layout, or as a floating toast shown through DialogBridge. The showToast overloads all
 * end in show.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.DialogBridge;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.SettingsCompat;

/**
 * Toast helpers.
 */

public abstract class ToastHelper {


    public static void showToast(Context context, int toast) {
        show(context, context.getResources().getString(toast), 0, 0, 0);
    }

    public static void showToast(Context context, String toast) {
        show(context, toast, 0, 0, 0);
    }

    public static void showToast(Context context, String toast, int duration) {
        show(context, toast, 0, 0, duration);
    }

    /**
     * The output depends only on the Config check. Moto and Moto Easyride builds call showToast
     * with the context, and others call showToastLong with the text alone.
     */
    public static void show(Context context, String toast, int gravity, int y, int duration) {
        if (Config.isMoto() || Config.isMotoEasyride()) {
            net.fennora.carman.common.base.mirror.ToastUtil.showToast(context, toast);
        } else {
            net.fennora.carman.common.base.mirror.ToastUtil.showToastLong(toast);
        }
    }

    public static void prepare() {

    }

    /**
     * Inflates toast_view, clips its text to a rounded rectangle and shows the toast centered for
     * LENGTH_LONG. Like any Toast, it must be built on a thread with a Looper.
     */
    public static void showCenterToast(Context context, String toast) {
        final Toast to = new Toast(context);
        to.setGravity(Gravity.CENTER, 0, 0);
        @SuppressLint({"InflateParams"}) final View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        final TextView text = view.findViewById(R.id.text);
        text.setText(toast);
        OutlineProvider.clipRoundRect(text, net.fennora.carman.theme.dark.R.dimen.r_3);
        to.setView(view);
        to.setDuration(Toast.LENGTH_LONG);
        to.show();
    }

    /**
     * Logs and returns when the app lacks the system alert window permission. Otherwise the
     * display is posted to the main thread through ThreadUtils.
     */
    public static void showFloatToast(final String toast) {
        if (!SettingsCompat.hasSystemAlertWindowPermission(AppContext.getApplication())) {
            L.e("CToast", "no system alert window permission");
            return;
        }
        ThreadUtils.runOnMainThread(() -> {
            DialogBridge.getImpl().showFloatToast(toast);
        });
    }
}
