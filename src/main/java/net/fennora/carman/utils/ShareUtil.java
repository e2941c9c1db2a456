/*
 * Offers an image file to other apps through the system chooser. The file is passed as a
 * FileProvider content URI under the authority "<package>.fileprovider", with a read grant. A
 * missing path or a directory is ignored.
 */
package net.fennora.carman.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Sharing with other apps.
 */
public class ShareUtil {

    /** Offers the image file to the apps that take images. */
    public static void shareImageFile(Context context, File file) {
        if (file == null || !file.isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // The chooser intent gets its own NEW_TASK flag so that it can start from a
            // non-activity context; if nothing can handle it, the failure is only logged.
            context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            L.e("ShareUtil", e);
        }
    }
}
