/*
 * Builds a file path from a name, preferring the app's external files directory while external
 * storage is mounted and otherwise using internal files. Example: name log.txt gives the external
 * directory's path plus /log.txt.
 */
package app.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public abstract class StorageUtils {
    public static String buildFilePath(Context context, String name) {
        String dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                dir = file.getPath();
            }
        }
        if (dir == null) {
            File file = context.getFilesDir();
            if (file != null && file.exists()) {
                dir = file.getPath();
            }
        }
        // If neither directory is available, dir stays null and the returned string begins with
        // null.
        return dir + File.separator + name;
    }
}
