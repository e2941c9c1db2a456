/*
 * Static holder of the screen wake lock, the keyguard service and a ScreenStateMonitor. It turns
 * screen-on, screen-off and user-present events into calls on the current BaseActivity and, while
 * a car is connected through PxcManager, into request commands. init must run first; until then
 * the wake-lock and keyguard methods do nothing or return false. startMonitoring hooks the shared
 * screenListener into the monitor, and release tears the monitor down. pressedPowerKey links the
 * events so that a screen-on is acted on only after a screen-off has been seen.
 */
package app.common;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import app.message.CarStatusRequest;
import app.message.ConnectionRequest;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.ScreenBrightnessUtils;

public abstract class ScreenManager {
    private static PowerManager powerManager;
    private static PowerManager.WakeLock wakeLock;
    private static KeyguardManager keyguardManager;

    public static void lightScreen() {
        if (wakeLock != null) {
            wakeLock.acquire();
            L.e("ScreenBrightnessUtils", "light screen");
        }
    }

    public static void init(Context base) {
        // The null check makes init run only once while the wake lock exists. After release clears
        // the lock, a later init builds a new one.
        if (wakeLock == null) {
            powerManager = (PowerManager) base.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP makes acquire turn the screen on, and ON_AFTER_RELEASE keeps
            // it lit briefly after release. The lock stays null when no PowerManager is available.
            wakeLock = powerManager != null
                    ? powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                    base.getPackageCodePath() + "_wake") : null;
            if (wakeLock != null) {
                // Because the lock is not reference-counted, one release undoes any number of
                // acquires, so repeated lightScreen calls need only one releaseScreenLight.
                wakeLock.setReferenceCounted(false);
            }
            keyguardManager = (KeyguardManager) base.getSystemService(Context.KEYGUARD_SERVICE);
        }
    }

    public static boolean isKeyguardLocked() {
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    public static boolean isScreenOn() {
        try {
            if (powerManager == null) {
                return false;
            }
            if (powerManager != null && powerManager.isInteractive()) {
                return false;
            }
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    public static boolean isScreenOnOrLocked() {
        return isScreenOn() || isKeyguardLocked();
    }

    public static void wakeUpAndRelease() {
        // Acquiring and releasing at once wakes the screen and then leaves it to the normal
        // timeout. This is skipped while the lock is already held, so an existing hold is not
        // dropped.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
            L.e("ScreenBrightnessUtils", "wakeup screen and release");
            wakeLock.release();
        }
    }

    public static void release() {
        if (wakeLock != null) {
            wakeLock = null;
        }
        // The receiver is unregistered before the listener is removed, so no broadcast arrives
        // mid-teardown. The next startMonitoring builds a fresh monitor.
        if (screenStateMonitor != null) {
            screenStateMonitor.unregisterReceiver();
            screenStateMonitor.removeListener(screenListener);
            screenStateMonitor = null;
        }
    }

    public static void releaseScreenLight() {
        if (wakeLock != null && wakeLock.isHeld()) {
            L.e("ScreenBrightnessUtils", "releaseScreenLight");
            wakeLock.release();
        }
    }

    public static void clearState() {
    }

    public static void dismissKeyguard(Activity activity) {
        if (keyguardManager != null) {
            // requestDismissKeyguard needs API 26 or later. The null callback means no result is
            // reported back.
            keyguardManager.requestDismissKeyguard(activity, null);
        }
    }

    public static void wakeUpScreen() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
            L.e("ScreenBrightnessUtils", "screen wakeup");
        }
    }

    public static void handlePowerKey() {
        // Routes through the same listener the broadcasts use, so the pressedPowerKey pairing
        // applies here too.
        if (isScreenOn()) {
            screenListener.onScreenOff();
        } else {
            screenListener.onScreenOn();
        }
    }

    private static BaseActivity currentActivity;
    private static ScreenStateMonitor screenStateMonitor;

    /** The screen that hears the power key's events (BaseActivity sets itself while it exists). */
    public static void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity;
    }

    public static BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public static void startMonitoring() {
        // The monitor is created once. addListener ignores a listener that is already present, so
        // repeated calls do not register the receiver again.
        if (screenStateMonitor == null) {
            screenStateMonitor = new ScreenStateMonitor();
        }
        screenStateMonitor.addListener(screenListener);
    }

    /**
     * This single shared listener reads currentActivity when each event fires, so events reach
     * whichever activity is current then, or none.
     */
    private static ScreenStateMonitor.ScreenStateListener screenListener = new ScreenStateMonitor.ScreenStateListener() {
        @Override
        public void onScreenOn() {
            onPowerKeyScreenOn(currentActivity);
        }

        @Override
        public void onUserPresent() {
            onPowerKeyUserPresent(currentActivity);
        }

        @Override
        public void onScreenOff() {
            onPowerKeyScreenOff(currentActivity);
        }
    };
    /**
     * Set on the first screen-off and cleared on the next screen-on. Further screen-off events in
     * between are ignored.
     */
    private static boolean pressedPowerKey = false;

    private static void onPowerKeyScreenOn(BaseActivity activity) {
        if (!pressedPowerKey) {
            return;
        }
        L.e("ScreenBrightnessUtils", " press power key, screen on ");
        pressedPowerKey = false;
        if (activity != null) {
            activity.onScreenOn();
        }
        ScreenBrightnessUtils.dispatchScreenEvent();
    }

    private static void onPowerKeyScreenOff(BaseActivity activity) {
        if (!pressedPowerKey) {
            L.e("ScreenBrightnessUtils", " press power key screen off");
            pressedPowerKey = true;
            PxcManager pxcManager = PxcManager.getInstance(AppContext.getApplication());
            // A new CarStatusRequest is sent only while the car connector reports connected.
            // Otherwise only the activity is told.
            if (pxcManager.getCarConnector().isConnected()) {
                CarStatusRequest carStatusReceiver = new CarStatusRequest(AppContext.getApplication());
                pxcManager.getCarConnector().sendCommand(carStatusReceiver);
            }
            if (activity != null) {
                activity.onScreenOff();
            }
        }
    }

    private static void onPowerKeyUserPresent(BaseActivity activity) {
        // User-present is not gated by pressedPowerKey, so this runs on every unlock.
        L.d("ScreenBrightnessUtils", " press power key user present");
        PxcManager pxcManager = PxcManager.getInstance(AppContext.getApplication());
        if (pxcManager.getCarConnector().isConnected()) {
            ConnectionRequest connectionReceiver = new ConnectionRequest(AppContext.getApplication());
            pxcManager.getCarConnector().sendCommand(connectionReceiver);
        }
        if (activity != null) {
            activity.onUserPresent();
        }
    }
}
