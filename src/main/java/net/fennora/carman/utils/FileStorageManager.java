package net.fennora.carman.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

import net.fennora.carman.common.base.AppContext;

/**
 * The app's folders: each lies under the app's external files folder (its internal files folder
 * when no external storage is mounted) and is created when asked for.
 */
public class FileStorageManager {

    @NonNull
    public static File getRootDir() {
        Context context = AppContext.getApplication();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root;
    }

    @NonNull
    private static File getDir(String name) {
        File dir = new File(getRootDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @NonNull
    public static File getLogDir() {
        return getDir("log");
    }

    @NonNull
    public static File getRvDir() {
        return getDir("rv");
    }

    @NonNull
    public static File getOtaDir() {
        return getDir("ota");
    }

    @NonNull
    public static File getH264Dir() {
        return getDir("h264");
    }

    @NonNull
    public static File getLicenseDir() {
        return getDir("license");
    }

    @NonNull
    public static File getTempDir() {
        return getDir("temp");
    }

    @NonNull
    public static File getRecordDir() {
        return getDir("record");
    }
}
