package net.fennora.carman.utils;

import android.content.Context;

import app.c2p.CarInfoHandler;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.server.PackageService;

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

    /**
     * Driving mode as the covers on the car's screen follow it, in the home screen's order: the
     * car's own (its car info, else the drive-mode broadcasts), else the user's.
     */
    public static boolean isDrivingModeNew() {
        CarInfoHandler.DrivingMode mode = PxcManager.getInstance(AppContext.getApplication()).getCarConnector().getCarInfoType();
        if (mode == CarInfoHandler.DrivingMode.Undefine) {
            mode = PackageService.getDrivingMode();
        }
        return mode == CarInfoHandler.DrivingMode.Undefine ? isDrivingMode() : mode == CarInfoHandler.DrivingMode.OPen;
    }

    public static void setMirrorFrom(String packageName) {
        mirrorFrom = packageName;
    }

    public static String getMirrorFrom() {
        return mirrorFrom;
    }
}
