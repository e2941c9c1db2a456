package net.fennora.server;

import android.text.TextUtils;

import java.io.File;

import net.fennora.carman.utils.FileStorageManager;
import net.fennora.carman.utils.MD5Utils;

import org.json.JSONObject;

/**
 * Checks downloaded update files against the MD5 that the update server gave.
 */
public abstract class FennoraUtils {

    /**
     * True when the file of that name in the OTA folder has the expected MD5 (case ignored).
     */
    public static boolean verifyFileSum(String fileName, String expectedMd5) {
        String md5 = MD5Utils.getFileMD5(new File(FileStorageManager.getOtaDir(), fileName));
        return md5 != null && !TextUtils.isEmpty(expectedMd5) && md5.equalsIgnoreCase(expectedMd5);
    }

    /**
     * The same check against the "md5" of an update's client_version.
     */
    public static boolean verifyFileSum(String fileName, JSONObject clientVersion) {
        return clientVersion != null && verifyFileSum(fileName, clientVersion.optString("md5"));
    }
}
