/*
 * Reports analytics actions when accumulated running time crosses each of three thresholds. start
 * opens a new HandlerThread and schedules delayed messages for the thresholds not yet reached,
 * measured against the static runningTime. pause adds the time since start to runningTime and
 * tears the thread down, which cancels pending messages. UploadHandler maps each message code to
 * one ActionKey.
 */
package net.fennora.carman.mirror.vm;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import app.debug.DebugManager;
import app.debug.EnvironmentType;
import analytics.ActionKey;
import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.utils.L;

public class Vm2StatusUploader {
    private static final String TAG = "Vm2StatusUpload";
    private Handler handler;
    public static final Vm2StatusUploader INSTANCE = new Vm2StatusUploader();
    /**
     * Milliseconds of uptime summed over all start-to-pause spans; it is static, so it lasts as
     * long as the process.
     */
    private static long runningTime;
    private static long startTime;

    private Vm2StatusUploader() {
    }

    private static class UploadHandler extends Handler {

        public UploadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    reportAction(ActionKey.VM2_RUNNING_SHORT);
                    break;
                case 2:
                    reportAction(ActionKey.VM2_RUNNING_MIDDLE);
                    break;
                case 3:
                    reportAction(ActionKey.VM2_RUNNING_LONG);
                    break;
                default:
                    break;
            }
        }
    }

    public static void reportAction(ActionKey key) {
        L.d(TAG, "onAction: " + key);
        boolean isDebugMode = DebugManager.getInstance().isApplicationDebuggable();
        boolean isSandboxEnvironment =
                DebugManager.getInstance().getEnvironmentType() == EnvironmentType.SANDBOX;
        // Debuggable builds and the sandbox environment never send.
        if (isDebugMode || isSandboxEnvironment) {
            L.w(TAG, "onAction: not send, isDebugMode=" + isDebugMode
                    + " ,isSandboxEnvironment=" + isSandboxEnvironment
                    + " ,isMidetoEnvironment=");
            return;
        }
        String phoneModel = android.os.Build.BRAND +
                "_" + android.os.Build.MODEL +
                "_" + android.os.Build.VERSION.SDK_INT;
        Map<String, String> ext = new HashMap<>();
        ext.put("phoneModel", phoneModel);
        AnalyticsTracker.onAction(key.value, ext);
    }

    private void scheduleMessage(int what, long delay) {
        if (handler == null) return;
        Message message = new Message();
        message.what = what;
        handler.sendMessageDelayed(message, delay);
    }

    public void start() {
        // Called with true only to cancel messages and quit the thread from an earlier start; it
        // adds no time, so a start with no pause in between discards that span.
        setPaused(true);
        L.d(TAG, "start: " + runningTime);
        startTime = SystemClock.uptimeMillis();
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new UploadHandler(thread.getLooper());
        // thresholds: 10 min, 30 min, 60 min of accumulated running time
        if (runningTime < 600000L) {
            scheduleMessage(1, 600000L - runningTime);
            scheduleMessage(2, 1800000L - runningTime);
            scheduleMessage(3, 3600000L - runningTime);
        } else if (runningTime < 1800000L){
            // Delays are relative to now: with 20 min already run (1,200,000 ms), the middle
            // report fires after 600,000 ms and the long one after 2,400,000 ms.
            scheduleMessage(2, 1800000L - runningTime);
            scheduleMessage(3, 3600000L - runningTime);
        } else if (runningTime < 3600000L){
            scheduleMessage(3, 3600000L - runningTime);
        } else {
            // Past 60 min nothing is scheduled, and the thread just created is quit again.
            L.d(TAG, "reach running long");
            setPaused(true);
        }
    }

    public void pause() {
        setPaused(false);
    }

    public void setPaused(boolean paused) {
        if (!paused) {
            // Uptime stops during deep sleep, so sleep is not counted as running time.
            runningTime += (SystemClock.uptimeMillis() - startTime);
            L.d(TAG, "stop: " + runningTime);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
            handler = null;
        }
    }

}
