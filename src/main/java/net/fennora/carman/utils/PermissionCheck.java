package net.fennora.carman.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.carman.bridge.PermissionBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.permission.AppPermission;

/**
 * The app's permission groups by type (the types that PermissionResources names: 1, 7, 22 and 23
 * media, 2 microphone, 3 call log, 4 contacts, 5 calls, 6 and 13 location, 8 background location,
 * 9 camera, 11, 12 and 15 nearby devices, 14 phone state, 16 music), whether they are granted, and
 * their requests, which PermissionRequestManager queues and shows one after another.
 */
public class PermissionCheck {

    public interface RequestResultListener {
        void onResult(boolean granted);

        /**
         * The permission request's page is about to ask for these permissions.
         */
        default void onReadyRequest(String[] permissions) {
        }

        /**
         * One permission of several was answered; the next is asked for.
         */
        default void requestedPermissionResult(AppPermission permission, boolean granted) {
        }
    }

    /**
     * A request of the given permissions, with the text that explains it and who hears the result.
     */
    public static class PermissionsCache {
        private final String content;
        private final int permissionType;
        private final String[] permissions;
        private final RequestResultListener listener;

        public PermissionsCache(String content, int permissionType, String[] permissions, RequestResultListener listener) {
            this.content = content;
            this.permissionType = permissionType;
            this.permissions = permissions;
            this.listener = listener;
        }

        public String getContent() {
            return content;
        }

        public int getPermissionType() {
            return permissionType;
        }

        public String[] getPermissions() {
            return permissions;
        }

        public RequestResultListener getListener() {
            return listener;
        }
    }

    public static boolean isAllPermissionOk(List<AppPermission> permissions) {
        for (AppPermission permission : permissions) {
            if (!permission.isGranted()) {
                return false;
            }
        }
        return true;
    }

    public static String[] getRequestPermissions(int type) {
        switch (type) {
            case 1:
            case 7:
            case 22:
            case 23:
                return Build.VERSION.SDK_INT >= 33
                        ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case 16:
                return Build.VERSION.SDK_INT >= 33
                        ? new String[]{Manifest.permission.READ_MEDIA_AUDIO}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            case 2:
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case 3:
                return new String[]{Manifest.permission.READ_CALL_LOG};
            case 4:
                return new String[]{Manifest.permission.READ_CONTACTS};
            case 5:
                return new String[]{Manifest.permission.CALL_PHONE};
            case 6:
            case 13:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case 8:
                return new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION};
            case 9:
                return new String[]{Manifest.permission.CAMERA};
            case 11:
            case 12:
            case 15:
                return Build.VERSION.SDK_INT >= 31
                        ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                        : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            case 14:
                return new String[]{Manifest.permission.READ_PHONE_STATE};
            default:
                return new String[0];
        }
    }

    public static boolean checkPermissionGrant(String[] permissions) {
        return checkPermissionGrant(AppContext.getApplication(), permissions);
    }

    public static boolean checkPermissionGrant(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells the listener whether the permissions of the type are granted; those that are not are
     * asked for first, through the permission's page.
     */
    public static void startCheckPermission(int type, RequestResultListener listener) {
        boolean granted = checkPermissionGrant(AppContext.getApplication(), getRequestPermissions(type));
        L.d("PermissionCheck", "startCheckPermission " + type + ": " + granted);
        AppPermission permission = granted ? null : PermissionBridge.getImpl().getCommonPermission(AppContext.getApplication(), type);
        if (permission != null) {
            checkFennoRaPermissions(permission, listener);
        } else if (listener != null) {
            listener.onResult(granted);
        }
    }

    public static void startCheckPermission(int type) {
        startCheckPermission(type, null);
    }

    /**
     * Asks for the permission that the cache describes; its listener hears the result.
     */
    public static void startCheckPermissionRunnable(Activity activity, PermissionsCache cache) {
        AppPermission permission = PermissionBridge.getImpl().getCheckingPermissionFromCache(activity, cache);
        if (permission != null) {
            checkFennoRaPermissions(permission, cache.getListener());
        } else if (cache.getListener() != null) {
            cache.getListener().onResult(checkPermissionGrant(activity, cache.getPermissions()));
        }
    }

    /**
     * Starts the request queue, so that the permission page can be shown as soon as it is asked for.
     */
    public static void init() {
        PermissionRequestManager.getManager();
    }

    /**
     * Asks for the permissions of the list, one after another; the listener hears whether all were
     * granted.
     */
    public static void checkFennoRaPermissions(List<AppPermission> permissions, RequestResultListener listener) {
        PermissionRequestManager.getManager().requestPermission(permissions, listener);
    }

    public static void checkFennoRaPermissions(AppPermission permission, RequestResultListener listener) {
        checkFennoRaPermissions(new ArrayList<>(Collections.singletonList(permission)), listener);
    }

    /**
     * Asks for the permissions that the tips name and that are not granted yet.
     */
    public static void checkFennoRaPermissions(DialogTips dialogTips, RequestResultListener listener) {
        boolean onCar = PermissionRequestManager.getManager().showPermissionOnCar();
        List<AppPermission> permissions = PermissionBridge.getImpl().getFennoRaCheckingPermission(AppContext.getApplication(), dialogTips, onCar);
        checkFennoRaPermissions(permissions != null ? permissions : new ArrayList<>(), listener);
    }

    /**
     * Asks for the permissions of the list on the phone's screen only.
     */
    public static void checkPermissionsOnPhone(List<AppPermission> permissions, RequestResultListener listener) {
        PermissionRequestManager.getManager().requestPermissionOnPhone(permissions, listener);
    }

    public static boolean hasIgnoreBatteryOptimization(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Asks the system to let the app run without battery optimization.
     */
    public static void requestIgnoreBatteryOptimization(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * Opens the system page that grants the app access to all files (Android 11 and later).
     */
    public static void requestStoryPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
