package net.fennora.carman.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Opening other apps, and finding which of a list of apps the phone has.
 */
public class BaseHelper {
    private static final String TAG = "BaseHelper";

    /** Starts the app's launcher activity; false when the phone cannot start it. */
    public static boolean openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            L.w(TAG, "openApp: no launcher for " + packageName);
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** Starts the Google app's voice search; false when the app cannot take it. */
    public static boolean openGoogleQuickSearchbox(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VOICE_COMMAND);
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The apps of the list ({name, package} entries) that are installed and can be started. */
    static ArrayList<PackageInfo> getInstalled(Context context, Collection<String[]> apps) {
        ArrayList<PackageInfo> result = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (String[] app : apps) {
            try {
                PackageInfo info = pm.getPackageInfo(app[1], 0);
                if (pm.getLaunchIntentForPackage(app[1]) != null) {
                    result.add(info);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
        }
        return result;
    }
}
