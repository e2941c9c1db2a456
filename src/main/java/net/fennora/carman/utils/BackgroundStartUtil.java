package net.fennora.carman.utils;

import android.os.Build;

/**
 * Phone makers whose systems limit starting screens from the background.
 */
public class BackgroundStartUtil {

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
