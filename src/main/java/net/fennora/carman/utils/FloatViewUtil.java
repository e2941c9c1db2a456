/*
 * Shows a short text in a window laid over other apps for three seconds, through one shared
 * instance. Each call moves to the main thread, checks the overlay permission, adds a new centred
 * view and schedules its removal. Without the permission the text only goes to the log.
 */
package net.fennora.carman.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.view.FloatToastView;

/**
 * Short messages drawn over other apps (when the app may draw over them), for a few seconds.
 */
public class FloatViewUtil {
    private static final FloatViewUtil sInstance = new FloatViewUtil();
    private static final long SHOW_MILLIS = 3000L;

    public static FloatViewUtil get() {
        return sInstance;
    }

    public void addFloatToast(String content) {
        // Window changes must happen on the main thread, so the whole body runs there whatever
        // thread calls it.
        ThreadUtils.runOnMainThread(() -> {
            Context context = AppContext.getApplication();
            if (context == null || !SettingsCompat.hasSystemAlertWindowPermission(context)) {
                L.w("FloatViewUtil", "no overlay permission: " + content);
                return;
            }
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            FloatToastView view = new FloatToastView(context);
            view.setToastText(content);
            // The window type is TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE before
            // it. The flags keep the toast from taking focus or touches, so the app below stays
            // usable.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.CENTER;
            wm.addView(view, lp);
            ThreadUtils.postOnMainThread(() -> {
                // The view may already have left its window, so it is removed only while still
                // attached.
                if (view.isAttachedToWindow()) {
                    wm.removeView(view);
                }
            }, SHOW_MILLIS);
        });
    }
}
