/*
 * Static helpers that return the Bluetooth adapter name and this app's package name, version code
 * and version name. The package values are cached in static fields after the first successful
 * lookup.
 */
package app.util2;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public abstract class AppInfo2 {

    private static int cachedVersionCode = 0;
    private static String cachedVersionName = null;

    private static String cachedPackageName = null;

    /**
     * 蓝牙名称
     **/
    public static String getBluetoothName() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String deviceName = bluetoothAdapter.getName();
        // A null adapter name is returned as an empty string.
        if (deviceName == null) {
            deviceName = "";
        }
        return deviceName;
    }

    public static String getPackageName(Context context) {
        // Re-queries while the cache is null or empty; a null result is stored as an empty string,
        // so callers never get null.
        if ((cachedPackageName == null) || (cachedPackageName.length() <= 0)) {
            cachedPackageName = context.getPackageName();
        }
        if (cachedPackageName == null) {
            cachedPackageName = "";
        }
        return cachedPackageName;
    }

    /**
     * 获取应用版本号
     */
    public static int getVersionCode(Context context) {
        // A code of zero or less counts as not cached, so after a failed lookup the next call
        // queries the package manager again.
        if (cachedVersionCode <= 0) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                cachedVersionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return cachedVersionCode;
    }

    /**
     * 获取应用版本名称
     */
    public static String getVersionName(Context context) {
        // Same caching as the package name: retried while null or empty, with null stored as an
        // empty string.
        if ((cachedVersionName == null) || (cachedVersionName.length() <= 0)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                cachedVersionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (cachedVersionName == null) {
            cachedVersionName = "";
        }
        return cachedVersionName;
    }
}
