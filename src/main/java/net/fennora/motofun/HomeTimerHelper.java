package net.fennora.motofun;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.common.ForegroundApp;
import app.orientation.OrientationHandle;

import net.fennora.carman.HomeActivityHandler;
import net.fennora.carman.sdk_communication.KeyEventThread;

public class HomeTimerHelper {
    /**
     * The tag is HomeActivityHandler's simple name, not this class's name.
     */
    public static final String TAG = HomeActivityHandler.class.getSimpleName();

    private HomeActivity activity;
    private Handler handler;

    private static String lastValue;

    /**
     * lastValue is static, so every instance shares it. The value is returned unchanged.
     */
    static String storeValue(String value) {
        lastValue = value;
        return value;
    }

    HomeTimerHelper(HomeActivity activity) {
        this.activity = activity;
        // Returning false lets each message fall through to the Handler's own handling. The
        // Handler binds to the calling thread's Looper, so construct this on a thread that has
        // one.
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                return false;
            }
        };
        handler = new Handler(callback);
    }

    public Handler getHandler() {
        return handler;
    }

    public void postDelayed(Runnable runnable, int delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    // Every 1.5 s, resets the orientation while the home screen is in front and no key event thread runs
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (ForegroundApp.isHomeInForeground(activity) && !KeyEventThread.getInstance().isInitialized()) {
                storeValue(null);
                OrientationHandle.setOrientation(200, activity.getApplicationContext());
            }
            // Reschedules whether or not the condition held, so polling goes on until stopPolling.
            // Each startPolling call starts another chain.
            postDelayed(pollTask, 1500);
        }
    };
    void startPolling() {
        handler.post(pollTask);
    }

    void stopPolling() {
        handler.removeCallbacks(pollTask);
    }
}
