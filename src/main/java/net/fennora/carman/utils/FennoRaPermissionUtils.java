package net.fennora.carman.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import net.fennora.carman.common.base.AppContext;

/**
 * Which features need the screen-capture permission (WeChat on the car, third-party apps,
 * mirroring the phone), and opening the app's system settings.
 */
public class FennoRaPermissionUtils {

    public static boolean supportWechat() {
        return false;
    }

    /** The car shows the phone's apps: the app list was switched on for this car. */
    public static boolean supportThirdApp() {
        return SpUtil.getInt(AppContext.getApplication(), "sp_thirdapp_open", 1) == 1;
    }

    /** The phone's screen may be mirrored to the car. */
    public static boolean supportMirrorProjection() {
        return ConnectHelper.get().isSupportMirror();
    }

    /** Opens the app's page in the system settings. */
    public static void skipSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.e("FennoRaPermissionUtils", e);
        }
    }
}
