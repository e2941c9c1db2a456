/*
 * Reads and writes text files for stats data and builds small JSON objects describing the running
 * app and device. Named files resolve inside the app-private my-bins directory, while the other
 * file helpers take a path or a File directly. writeFile can append records separated by a fixed
 * marker. The file and info helpers log and swallow their errors, so callers get null, an empty
 * string or a partial object instead of an exception.
 */
package app.ecdata;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.debug.AppUtil;
import net.fennora.carman.utils.L;
import net.fennora.server.PackageService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for reading and writing stats files and building app and device info JSON.
 */

public abstract class StatsUtil {
    private static final String TAG = "StatsUtil";

    /**
     * logData is pasted unescaped between array brackets, so it must already be zero or more
     * comma-separated JSON values. For example, {"a":1} yields
     * {"context":{"ecServerData":[{"a":1}]}}. Text that is not valid JSON throws JSONException to
     * the caller.
     */
    public static JSONObject wrapEcServerData(String logData) throws JSONException {
        return new JSONObject("{\"context\":{\"ecServerData\":[" + logData + "]}}");
    }

    public static File getBinFile(Context context, String fileName) {
        // getDir creates the directory when it is absent and keeps it private to the app.
        File directory = context.getApplicationContext().getDir("my-bins", Context.MODE_PRIVATE);
        return new File(directory, fileName);
    }

    public static JSONObject buildAppInfo(Context mContext) {
        // A null context gives null, not an empty object.
        if (mContext == null) {
            return null;
        }
        JSONObject appJson = new JSONObject();
        String packageName = mContext.getPackageName();
        String versionName = null;
        int versionCode = 0;
        // If the package lookup fails, version_name is left out, since putting null removes the
        // key in org.json, and version_code is written as 0.
        try {
            versionName = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).versionName;
            versionCode = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).versionCode;
            mContext.getPackageName();
        } catch (PackageManager.NameNotFoundException e) {
            L.e(TAG, e);
        }
        try {
            appJson.put("package_name", packageName);
            appJson.put("version_name", versionName);
            appJson.put("version_code", versionCode);
            int channel = PackageService.channel;
            // A channel of 0 counts as unset, so the key is omitted.
            if (channel != 0) {
                appJson.put("channel", channel);
            }
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        return appJson;
    }

    public static JSONObject buildDeviceInfo(Context mContext, EcJsonData ejd) {
        L.d(TAG, "getDeviceInfo start");
        JSONObject deviceJSON = new JSONObject();
        // Any failure while getting the IMEI leaves the object empty rather than throwing.
        try {
            deviceJSON.put("imei", AppUtil.getImei(mContext));
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return deviceJSON;
    }

    public static String readBinFileText(Context mContext, String binName) {
        File file = getBinFile(mContext, binName);
        return readFileText(file);
    }

    public static String readFileText(File file) {
        if (file.exists()) {
            L.d(TAG, "readFileStr file: " + file.getAbsolutePath());
            try (FileInputStream fis = new FileInputStream(file)) {
                // Sizes the buffer from available() and reads once, using the returned count as
                // the string length. An empty file gives an empty string, and a missing or
                // unreadable file gives null.
                byte[] buffer = new byte[fis.available()];
                int length = fis.read(buffer);
                return new String(buffer, 0, length);
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
        return null;
    }

    public static String readStatsFile(String statsFilePath) {
        // Returns an empty string, not null, when the file is missing or cannot be read.
        String statsStr = "";
        FileInputStream fis = null;
        try {
            File statsFile = new File(statsFilePath);
            if (statsFile.exists()) {
                fis = new FileInputStream(statsFilePath);
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                // Bytes decode with the platform default charset.
                statsStr = new String(buffer);
                L.d(TAG, "readStatsFileStr() file: " + statsFilePath);
                L.d(TAG, "readStatsFileStr() statsStr: " + statsStr);
            }
        } catch (Exception e) {
            L.e(TAG, e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            }
        }
        return statsStr;
    }

    // Written between records when appending to an existing file.
    private static final String DIVIDER = "##divider##";

    public static void writeFile(File file, String jsonStr, boolean append) {
        // A null jsonStr writes nothing, not even the divider.
        if (jsonStr != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file, append);
                // The divider precedes every appended record even if the file is new or empty, so
                // appended content starts with it. When append is false the file is truncated
                // first.
                if (append) {
                    fos.write(DIVIDER.getBytes());
                }
                fos.write(jsonStr.getBytes());
            } catch (Exception e) {
                L.e(TAG, e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        L.e(TAG, e);
                    }
                }
            }
        }
    }
}
