/*
 * Keeps one temporary JPEG in FileStorageManager's temp directory under a fixed name.
 * saveTempBitmap overwrites it each time, and getTempImageFile returns it, or null when no such
 * file exists.
 */
package app.common;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.fennora.carman.utils.FileStorageManager;
import net.fennora.carman.utils.L;

public abstract class TempImageUtils {
    public static File getTempImageFile() {
        File file = new File(FileStorageManager.getTempDir(), "presentation_temp_file.jpg");
        if (file.exists()) {
            return file;
        }
        return null;
    }

    public static void saveTempBitmap(Bitmap bitmap) {
        File file = new File(FileStorageManager.getTempDir(), "presentation_temp_file.jpg");
        FileOutputStream fileOutputStream = null;
        try {
            // Opening the stream truncates any earlier image. Errors, including a null bitmap, are
            // logged rather than thrown.
            fileOutputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (Exception e) {
            L.e("BitmapCompressUtils", e);
        } finally {
            // The close runs in finally so the stream is released even when compress fails. A
            // failed close is only logged.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    L.e("BitmapCompressUtils", e);
                }
            }
        }
    }
}
