package net.fennora.carman.utils;

import android.os.Build;

import net.fennora.carman.common.base.AppContext;

/**
 * Writes the app's state at start and the reason of a link's end to the process log.
 */
public class AppCommonInfoPrinter {
    private static final String TAG = "AppCommonInfo";

    public static void printInitInfo() {
        L.c(TAG, "init: flavor=" + Config.getFlavor() + ", channel=" + ChannelUtil.getLinkChannel(AppContext.getApplication())
                + ", sdk=" + Build.VERSION.SDK_INT + ", model=" + Build.MODEL);
    }

    public static void printDisconnectReason(String reason, String from) {
        L.c(TAG, "disconnect: " + reason + " (" + from + ")");
    }
}
