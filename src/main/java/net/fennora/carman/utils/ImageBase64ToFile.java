package net.fennora.carman.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Images that the dash cam's page hands over as data URLs ("data:image/png;base64,...").
 */
public class ImageBase64ToFile {

    /** The image's bytes, without the data-URL head. */
    public static byte[] decode(String imageData, int flags) {
        int comma = imageData.indexOf(',');
        String data = imageData.startsWith("data:") && comma >= 0 ? imageData.substring(comma + 1) : imageData;
        return Base64.decode(data, flags);
    }

    /** The format the head names ("png", "jpeg"); "jpg" without one. */
    public static String getImageFormat(String imageData) {
        if (imageData.startsWith("data:image/")) {
            int end = imageData.indexOf(';');
            if (end > 11) {
                return imageData.substring(11, end);
            }
        }
        return "jpg";
    }

    public static void saveFile(File file, byte[] bytes) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
