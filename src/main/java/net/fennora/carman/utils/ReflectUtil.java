package net.fennora.carman.utils;

import android.content.Context;
import android.os.PowerManager;

import net.fennora.carman.common.base.AppContext;

/**
 * Keeps the phone's lock timer from running out while its screen is off and the car is mirrored:
 * each call wakes the CPU for a moment, as a user action would.
 */
public class ReflectUtil {
    private static final long WAKE_MILLIS = 1000L;

    @SuppressWarnings("deprecation")
    public static void onUpdateLockTimerWhenScreenOff() {
        Context context = AppContext.getApplication();
        if (context == null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "motofun:lock-timer").acquire(WAKE_MILLIS);
        }
    }
}
