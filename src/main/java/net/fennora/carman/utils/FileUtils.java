/*
 * Tells whether a path names an existing regular file, not a directory.
 */
package net.fennora.carman.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File checks.
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
