package net.fennora.carman.utils;

import android.content.Intent;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import java.util.Locale;

import net.fennora.carman.common.base.AppContext;

/**
 * Screen-capture permission requests, and whether the phone's screen is mirrored.
 */
public class MirrorUtils {

    /**
     * The system's request to capture the screen; from Android 14, wholeScreen asks for the whole
     * display rather than letting the user pick one app.
     */
    public static Intent createCaptureIntent(MediaProjectionManager manager, boolean wholeScreen) {
        if (wholeScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return manager.createScreenCaptureIntent(MediaProjectionConfig.createConfigForDefaultDisplay());
        }
        return manager.createScreenCaptureIntent();
    }

    /**
     * The user refused screen capture (permission type 20) and asked not to be asked again, as
     * the permission pages store it.
     */
    public static boolean denyProjectionPermission() {
        return SpUtil.getBoolean(AppContext.getApplication(), String.format(Locale.US, "%d-deniedForever", 20), false);
    }

    /** The phone's screen is being mirrored to the car. */
    public static boolean isMirroring() {
        return OrientationManager.get().getMirrorWidth() > 0;
    }
}
