package net.fennora.carman.utils;

import android.content.Context;

import net.fennora.carman.common.base.AppContext;

/**
 * The driving mode the user set ("sp_driving_mode": 0 off, else on), in which apps other than the
 * allowed ones are covered on the car's screen, and the app last mirrored from the launcher.
 */
public class DrivingModeUtils {
    private static volatile String mirrorFrom;

    public static int getDrivingMode(Context context) {
        return SpUtil.getInt(context, "sp_driving_mode", 0);
    }

    public static boolean isDrivingMode() {
        return getDrivingMode(AppContext.getApplication()) != 0;
    }

    /** Driving mode as the covers on the car's screen follow it. */
    public static boolean isDrivingModeNew() {
        return isDrivingMode();
    }

    public static void setMirrorFrom(String packageName) {
        mirrorFrom = packageName;
    }

    public static String getMirrorFrom() {
        return mirrorFrom;
    }
}
