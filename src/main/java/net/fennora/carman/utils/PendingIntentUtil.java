/*
 * Wraps PendingIntent.getActivity, getBroadcast and getService so every PendingIntent made through
 * these methods carries FLAG_IMMUTABLE. The three-argument forms pass flags 0.
 */
package net.fennora.carman.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class PendingIntentUtil {
    public static PendingIntent getActivity(Context context, int requestCode, Intent intent) {
        return getActivity(context, requestCode, intent, 0);
    }

    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent) {
        return getBroadcast(context, requestCode, intent, 0);
    }

    public static PendingIntent getService(Context context, int requestCode, Intent intent) {
        return getService(context, requestCode, intent, 0);
    }

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        flags = checkFlags(flags);
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        flags = checkFlags(flags);
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    public static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
        flags = checkFlags(flags);
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    /**
     * 0 becomes FLAG_IMMUTABLE alone; other flags keep their bits with FLAG_IMMUTABLE added, e.g.
     * FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE.
     */
    private static int checkFlags(int flags) {
        if (flags == 0) {
            return PendingIntent.FLAG_IMMUTABLE;
        } else {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
    }
}
