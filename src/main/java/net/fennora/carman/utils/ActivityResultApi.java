/*
 * Reads the permissions requested in the app's own package info and checks those that the system
 * marks dangerous; normal permissions are granted at install and are skipped.
 */
package net.fennora.carman.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

/**
 * Whether the app holds every runtime permission that its manifest asks for.
 */
public class ActivityResultApi {

    public static boolean isAllPermissionGranted(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // A manifest that asks for no permissions gives null, which counts as all granted.
            if (info.requestedPermissions == null) {
                return true;
            }
            for (String permission : info.requestedPermissions) {
                PermissionInfo permissionInfo;
                try {
                    permissionInfo = pm.getPermissionInfo(permission, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // A permission the system does not know is skipped rather than making the
                    // whole check fail.
                    continue;
                }
                boolean dangerous = (permissionInfo.getProtection() & PermissionInfo.PROTECTION_DANGEROUS) != 0;
                if (dangerous && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the answer is false.
            return false;
        }
    }
}
