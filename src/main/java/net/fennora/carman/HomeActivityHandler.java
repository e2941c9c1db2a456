/*
 * Runs a one-second polling loop for the home activity. Each tick checks whether the launcher is
 * showing, or true mirror mode is on, while the system is in landscape. If so, it posts a delayed
 * recheck that applies an orientation through OrientationHandle. The same tick refreshes the lock
 * timer when the screen is on or locked. schedulePolling starts the loop, and every tick re-posts
 * itself on the Handler created here.
 */
package net.fennora.carman;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import app.launcher.AppUtils;
import app.orientation.OrientationHandle;
import app.common.ForegroundApp;
import app.common.ScreenManager;

import net.fennora.carman.accessibility.AccessibilityResultService;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.ReflectUtil;
import net.fennora.motofun.HomeActivity;

public class HomeActivityHandler {
    /**
     * Held weakly so the endless poll does not keep the activity alive; once it is collected,
     * ticks skip their work but keep re-posting.
     */
    private final WeakReference activityRef;
    private final Handler handler;

    HomeActivityHandler(HomeActivity activity) {
        this.activityRef = new WeakReference(activity);

        // The callback returns false, so messages fall through to the Handler's default handling;
        // this class only posts Runnables.
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                return false;
            }
        };


        // 创建处理器
        handler = new Handler(callback);

    }

    public Handler getHandler() {
        return handler;
    }

    public void postDelayedTask(Runnable runnable, int delay) {
        handler.postDelayed(runnable, delay);
    }

    /**
     * Starts the loop. Calling it twice does not double the rate, because each tick removes any
     * pending copy of pollRunnable before re-posting.
     */
    void schedulePolling() {
        handler.post(pollRunnable);
    }

    /**
     * Uses the accessibility service to decide whether home is on top when that service is
     * running, and falls back to a foreground check otherwise.
     */
    private boolean canStartSelf(BaseActivity activity) {
        if (AccessibilityResultService.getInstance() != null) {
            return ForegroundApp.isHomeOnTop(activity, AccessibilityResultService.getInstance());
        }
        return ForegroundApp.isHomeInForeground(activity);
    }

    private void checkAndStartSelf(BaseActivity activity) {
        boolean startSelfWhenLauncherIsShowing = canStartSelf(activity);
        PxcManager pxcManager = PxcManager.getInstance(activity);
        // True mirror mode forces the start path even when the launcher is not detected as
        // showing.
        if (pxcManager.getCarConnector().isTrueMirrorMode()) {
            startSelfWhenLauncherIsShowing = true;
            L.d("HomeActivityHandler", "startSelfWhenLauncherIsShowing is fix true mirror");
        }
        if (startSelfWhenLauncherIsShowing && OrientationHandle.isSystemLandscape()) {
            // 距上次打开不足2秒时延迟更久
            int delay = 500;
            // The delay is 500 ms, or 2000 ms if AppUtils.lastOpenTime is less than two seconds
            // old. For example, an open 1500 ms ago gives 2000.
            if (System.currentTimeMillis() - AppUtils.lastOpenTime < 2000) {
                delay = 2000;
            }
            postDelayedTask(() -> {
                // Rechecked after the delay because the foreground app may have changed. The
                // orientation is only set when the accessibility service exists at that moment.
                if (canStartSelf(activity)) {
                    if (AccessibilityResultService.getInstance() != null) {
                        OrientationHandle.setOrientation(200, activity);
                    }
                }
            }, delay);
        }
    }

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            HomeActivity homeActivity = (HomeActivity) (HomeActivityHandler.this.activityRef.get());
            if (homeActivity != null) {
                HomeActivityHandler.this.checkAndStartSelf(homeActivity);
                if (ScreenManager.isScreenOnOrLocked()) {
                    ReflectUtil.onUpdateLockTimerWhenScreenOff();
                }
            }

            // Clearing queued copies first keeps at most one pending tick. For example, two quick
            // schedulePolling calls collapse into one loop after the first run.
            if (pollRunnable != null) {
                handler.removeCallbacks(pollRunnable);
            }
            postDelayedTask(pollRunnable, 1000);
        }
    };
}
