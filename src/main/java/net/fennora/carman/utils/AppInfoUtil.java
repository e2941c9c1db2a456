package net.fennora.carman.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * This app's own details.
 */
public class AppInfoUtil {

    /** The app's label as the launcher shows it. */
    public static String getSelfAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
