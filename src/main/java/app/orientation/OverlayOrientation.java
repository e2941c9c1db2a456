package app.orientation;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.TrueMirrorService;
import net.fennora.carman.utils.L;

/**
 * The app's OrientationCallback, registered at the app's start (MainApp). It turns the phone's
 * screen, whatever app is in front, with an empty overlay window that asks for the orientation:
 * hence the overlay permission that OrientationHandle asks for; without it nothing turns.
 * The reverse names read as their callers use them: 100 (a landscape app on a phone held
 * upright) reverses the portrait, so the screen turns landscape; 200 (the home screen, the
 * mirror's end) reverses the landscape, so the overlay goes and the screen is the phone's again.
 * The mirror's command is the projection's stop reason, as TrueMirrorService's own copy of that
 * step stops it.
 */
public class OverlayOrientation implements OrientationCallback {
    private static final String TAG = "OverlayOrientation";
    private View overlay;
    private int locked = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    @Override
    public void sendCommand(String message) {
        if ("REASON_CALLBACK_ON_STOP_BY_HAND".equals(message)) {
            TrueMirrorService.stopMediaProjection(17);
        }
    }

    @Override
    public void setPortrait(Context context) {
        lock(context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void setLandscape(Context context) {
        lock(context, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void setSensorPortrait(Context context) {
        lock(context, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void setReversePortrait(Context context) {
        lock(context, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void setReverseLandscape(Context context) {
        ThreadUtils.runOnMainThread(() -> {
            if (overlay != null) {
                windowManager(context).removeView(overlay);
                overlay = null;
            }
            locked = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        });
    }

    @Override
    public boolean isLandscapeLocked() {
        return locked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean isPortraitLocked() {
        return locked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || locked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private void lock(Context context, int orientation) {
        if (!OrientationHandle.canDrawOverlays(context)) {
            L.d(TAG, "no overlay permission, orientation " + orientation + " not applied");
            return;
        }
        ThreadUtils.runOnMainThread(() -> {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSPARENT);
            params.screenOrientation = orientation;
            if (overlay == null) {
                overlay = new View(context.getApplicationContext());
                windowManager(context).addView(overlay, params);
            } else {
                windowManager(context).updateViewLayout(overlay, params);
            }
            locked = orientation;
        });
    }
}
