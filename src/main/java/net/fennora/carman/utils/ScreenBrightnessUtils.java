package net.fennora.carman.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.base.AppContext;

/**
 * Whether the phone's screen is off or locked, who wants to hear when that changes, and keeping
 * the screen lit while the user asks for it.
 */
public class ScreenBrightnessUtils {
    private static final String TAG = "ScreenBrightnessUtils";

    /** Hears of the screen going off and of the user unlocking it. */
    public interface OnScreenStateUpdateListener {
        void whenScreenOff();

        void whenScreenUserPresent();
    }

    private static final List<OnScreenStateUpdateListener> listeners = new ArrayList<>();
    private static PowerManager.WakeLock wakeLock;

    public static void addScreenListener(OnScreenStateUpdateListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeScreenListener(OnScreenStateUpdateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static boolean isScreenOffOrLocked() {
        Context context = AppContext.getApplication();
        if (context == null) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean off = pm != null && !pm.isInteractive();
        boolean locked = km != null && km.isKeyguardLocked();
        return off || locked;
    }

    /** Tells the listeners the screen's current state. */
    public static void dispatchScreenEvent() {
        boolean off = isScreenOffOrLocked();
        L.d(TAG, "dispatchScreenEvent: offOrLocked=" + off);
        List<OnScreenStateUpdateListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (OnScreenStateUpdateListener listener : copy) {
            if (off) {
                listener.whenScreenOff();
            } else {
                listener.whenScreenUserPresent();
            }
        }
    }

    /** Keeps the screen lit while alwaysLight is set, lets it go off otherwise. */
    @SuppressWarnings("deprecation")
    public static synchronized void refreshScreenAlwaysLight(boolean alwaysLight) {
        Context context = AppContext.getApplication();
        if (alwaysLight) {
            if (wakeLock == null && context != null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "motofun:screen");
                wakeLock.setReferenceCounted(false);
            }
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
