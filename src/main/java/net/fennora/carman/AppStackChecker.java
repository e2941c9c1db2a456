/*
 * Watches activity lifecycle through one static listener, which startChecking registers with
 * ActivityStackManager and stopChecking removes. When an activity stops, no activity is left
 * started and ThreadUtils does not report an exit, it shows a notice asking the user to keep the
 * app open. On resume it records the time if true mirror is on and schedules dismissal of the
 * background dialog after 1000 ms. On pause that pending dismissal is cancelled.
 */
package net.fennora.carman;

import android.app.Activity;
import android.content.Context;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.bluetoothpair.BluetoothPairManager;
import net.fennora.carman.mirror.vm.VmBackgroundPresenter;
import net.fennora.carman.utils.AppInfoUtil;
import net.fennora.carman.utils.L;

public class AppStackChecker {

    private static volatile AppStackChecker instance;

    /**
     * One shared instance, so cancelDelayed matches the very runnable that executeDelayed
     * scheduled.
     */
    private static final Runnable delayCheckRunnable = () -> VmBackgroundPresenter.getInstance().dismissBackgroundDialog("DelayCheckerRunnable", false);

    /**
     * Never returns true from removeWhenCallback, so it stays registered until stopChecking.
     */
    private static final ActivityStackManager.ActivityLifeListener activityLifeListener = new ActivityStackManager.ActivityLifeListener() {
        @Override
        public void onActivityStop(Activity activity, int runningAppCount) {
            // isAppStarted reads the started list after the stopped activity was removed, the same
            // state that runningAppCount reports.
            boolean isStart = ActivityStackManager.getInstance().isAppStarted();
            L.d("AppStackChecker", "onActivityStop exit = " + ThreadUtils.isExiting() + ", isStart = " + isStart);
            if (!ThreadUtils.isExiting() && !isStart) {
                AppStackChecker.getInstance().showKeepAppOpenNotice();
            }
        }

        @Override
        public void onActivityPause(Activity activity) {
            super.onActivityPause(activity);
            boolean isStart = ActivityStackManager.getInstance().isAppStarted();
            L.d("AppStackChecker", "onActivityPause exit = " + ThreadUtils.isExiting() + ", isStart = " + isStart);
            ThreadUtils.getInstance().cancelDelayed(AppStackChecker.delayCheckRunnable);
        }

        @Override
        public void onActivityResume(Activity activity) {
            super.onActivityResume(activity);
            boolean trueMirror = MediaProjectService.getInstance().isTrueMirror();
            L.d("AppStackChecker", "onActivityResume isTrueMirror = " + trueMirror);
            if (trueMirror) {
                AppStackChecker.getInstance().setLastTrueMirrorTime(System.currentTimeMillis());
            }
            // Cancelling before scheduling means several resumes within 1 s dismiss the dialog
            // once, 1000 ms after the last resume; a pause before then cancels it.
            ThreadUtils.getInstance().cancelDelayed(AppStackChecker.delayCheckRunnable);
            ThreadUtils.getInstance().executeDelayed(AppStackChecker.delayCheckRunnable, 1000);
            BluetoothPairManager.getInstance().setAppForeground(true);
        }
    };

    public static AppStackChecker getInstance() {
        if (instance == null) {
            synchronized (AppStackChecker.class) {
                if (instance == null) {
                    instance = new AppStackChecker();
                }
            }
        }
        return instance;
    }

    private AppStackChecker() { }

    /**
     * Milliseconds from System.currentTimeMillis, written on each resume while true mirror is on;
     * it stays 0 until the first such resume.
     */
    private long lastTrueMirrorTime = 0;

    public long getLastTrueMirrorTime() {
        return lastTrueMirrorTime;
    }

    public void setLastTrueMirrorTime(long time) {
        this.lastTrueMirrorTime = time;
    }

    public void startChecking() {
        L.d("AppStackChecker", "start");
        ActivityStackManager.getInstance().addActivityLifeListener(activityLifeListener);
    }

    public void stopChecking() {
        L.d("AppStackChecker", "stop");
        ActivityStackManager.getInstance().removeActivityLifeListener(activityLifeListener);
    }

    public void showKeepAppOpenNotice() {
        Context context = AppContext.getApplication();
        // String.replace swaps every occurrence of the placeholder text for the app's own name.
        String notice = context.getString(R.string.please_keep_app_open).replace(context.getString(R.string.placeholder_app), AppInfoUtil.getSelfAppName(context));
        VmBackgroundPresenter.getInstance().showBackgroundDialogOrToast("onAppPause", notice);
    }

    public static void release() {
    }
}
