/*
 * Tracks whether captured screen content is visible during mirroring, using a main-thread handler
 * for timed checks. scheduleProjectTimeout arms a 5 s projection-failed timeout together with the
 * switch that enables image-loss checking; cancelProjectTimeout disarms only the timeout. Once
 * checking is enabled, each report that content is visible restarts a 5 s check. That check flags
 * image loss and notifies listeners, or postpones itself while content is hidden or the screen is
 * off or locked. Visibility changes go to listeners on the pool thread.
 */
package net.fennora.carman.common.base;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.ScreenBrightnessUtils;

public class MirrorImageChecker {
    /**
     * Base code for three handler messages: this one fails the projection, +1 enables image-loss
     * checking, and +2 runs the image-loss check.
     */
    private static final int MSG_TIMEOUT_PROJECT_FAILED = 10301;
    private static volatile MirrorImageChecker instance = null;
    private static final Handler mCheckHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            L.d(MirrorImageChecker.class.getSimpleName(), "mCheckHandler handleMessage: " + msg.what);
            final MirrorImageChecker checker = MirrorImageChecker.getInstance();
            if (MSG_TIMEOUT_PROJECT_FAILED == msg.what) {
                // The pending flag is cleared first, so a later cancelProjectTimeout does nothing.
                mProjectTimeoutPending.set(false);
                removeMessages(MSG_TIMEOUT_PROJECT_FAILED);
                // Reads the raw field, not the SDK-gated isCapturedContentVisible. Mirroring is
                // switched off and the projection dropped only when the field says content was
                // visible.
                if (MirrorImageChecker.getInstance().mCapturedContentVisible) {
                    MediaProjectService.getInstance().setMirror(false);
                    MediaProjectionKeeper.getInstance().setMediaProjection(null);
                }
                if (MediaProjectService.getInstance().mMirrorHost != null) {
                    MediaProjectService.getInstance().mMirrorHost.onProjectFailed();
                }
            } else if (MSG_TIMEOUT_PROJECT_FAILED + 1 == msg.what) {
                checker.mStartCheckImageLoss = true;
            } else if (MSG_TIMEOUT_PROJECT_FAILED + 2 == msg.what) {
                final boolean isScreenOffOrLocked = ScreenBrightnessUtils.isScreenOffOrLocked();
                final boolean isCapturedContentVisible = checker.isCapturedContentVisible();
                L.d(MirrorImageChecker.class.getSimpleName(), "onImageLoss isScreenOffOrLocked = " + isScreenOffOrLocked + ", isCapturedContentVisible = " + isCapturedContentVisible);
                // Hidden content or a dark or locked screen pushes the verdict back another 5 s.
                // The check keeps polling until content is visible with the screen on, or until
                // setCapturedContentVisible removes it.
                if (!isCapturedContentVisible || isScreenOffOrLocked) {
                    removeMessages(MSG_TIMEOUT_PROJECT_FAILED + 2);
                    sendEmptyMessageDelayed(MSG_TIMEOUT_PROJECT_FAILED + 2, 5000L);
                } else {
                    MirrorImageChecker.getInstance().mImageLossDetected = true;
                    MirrorImageChecker.getInstance().notifyImageLoss();
                }
            }
        }
    };

    /**
     * True from scheduleProjectTimeout until the timeout fires or is cancelled;
     * cancelProjectTimeout skips its work when this is false.
     */
    private static final AtomicBoolean mProjectTimeoutPending = new AtomicBoolean(false);

    private MirrorImageChecker() {
    }

    public static MirrorImageChecker getInstance() {
        if (instance == null) {
            synchronized (MirrorImageChecker.class) {
                if (instance == null) {
                    instance = new MirrorImageChecker();
                }
            }
        }
        return instance;
    }

    public interface VisibilityCallback {
        void onVisibilityChanged(boolean visible);
    }

    public interface ImageLossCallback {
        void onImageLoss();
    }

    /**
     * Static, so listeners belong to the class. The notify methods call listeners while holding
     * the list lock, so adds and removes from other threads wait until delivery ends. Only the
     * image-loss list rejects duplicates.
     */
    private static final List<VisibilityCallback> mVisibilityCallbacks = new ArrayList<>();
    private static final List<ImageLossCallback> mImageLossCallbacks = new ArrayList<>();

    public void addVisibilityCallback(VisibilityCallback callback) {
        if (callback != null) {
            synchronized (mVisibilityCallbacks) {
                mVisibilityCallbacks.add(callback);
            }
        }
    }

    public void removeVisibilityCallback(VisibilityCallback callback) {
        if (callback != null) {
            synchronized (mVisibilityCallbacks) {
                mVisibilityCallbacks.remove(callback);
            }
        }
    }

    public void addImageLossCallback(ImageLossCallback callback) {
        if (callback != null) {
            synchronized (mImageLossCallbacks) {
                if (!mImageLossCallbacks.contains(callback)) {
                    mImageLossCallbacks.add(callback);
                }
            }
        }
    }

    public void removeImageLossCallback(ImageLossCallback callback) {
        if (callback != null) {
            synchronized (mImageLossCallbacks) {
                mImageLossCallbacks.remove(callback);
            }
        }
    }

    public void startImageLossCheck() {
        if(!mStartCheckImageLoss){
            // 还未开始检查图像可见性，不需要做投屏亮度停摆检查
            return;
        }
        // Each call pushes the check 5 s out, so loss is reported only after 5 s with no newer
        // call.
        mImageLossDetected = false;
        Handler handler = mCheckHandler;
        handler.removeMessages(MSG_TIMEOUT_PROJECT_FAILED + 2);
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT_PROJECT_FAILED + 2, 5000L);
    }

    private void notifyImageLoss() {
        synchronized (mImageLossCallbacks) {
            for (ImageLossCallback callback : mImageLossCallbacks) {
                if (callback != null) {
                    callback.onImageLoss();
                }
            }
        }
    }

    private void notifyVisibilityChanged(boolean visible) {
        synchronized (mVisibilityCallbacks) {
            for (VisibilityCallback callback : mVisibilityCallbacks) {
                if (callback != null) {
                    callback.onVisibilityChanged(visible);
                }
            }
        }
    }

    private boolean mCapturedContentVisible = true;

    private boolean mStartCheckImageLoss = false;
    private boolean mImageLossDetected = false;

    public boolean isImageLost() {
        return mImageLossDetected;
    }

    /**
     * Counts tryRecoverVisibleCapture calls made while content is hidden and the screen is on. It
     * is reset when content is reported hidden.
     */
    private int mRecoverVisibleCaptureCount = 0;

    public boolean isCapturedContentVisible() {
        // Before Android 15 (API 35) the field is ignored and content always counts as visible, so
        // the image-loss check is never postponed for visibility there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return mCapturedContentVisible; // 使用 Android 15 的可见性判断
        } else {
            return true;
        }
    }

    void scheduleProjectTimeout() {
        L.d(MirrorImageChecker.class.getSimpleName(), "send MSG_TIMEOUT_PROJECT_FAILED");
        Handler handler = mCheckHandler;
        handler.removeMessages(MSG_TIMEOUT_PROJECT_FAILED);
        handler.removeMessages(MSG_TIMEOUT_PROJECT_FAILED + 1);
        // Both messages fire 5 s later. cancelProjectTimeout does not remove the +1 message, so
        // image-loss checking is enabled after 5 s even when the projection succeeds.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT_PROJECT_FAILED, 5000);
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT_PROJECT_FAILED + 1, 5000);
        // Until that message fires, startImageLossCheck does nothing, and any earlier loss flag is
        // cleared now.
        mStartCheckImageLoss = false;
        mImageLossDetected = false;
        mProjectTimeoutPending.set(true);
    }

    public void cancelProjectTimeout() {
        if (mProjectTimeoutPending.get()) {
            L.d(MirrorImageChecker.class.getSimpleName(), "remove MSG_TIMEOUT_PROJECT_FAILED");
            mCheckHandler.removeMessages(MSG_TIMEOUT_PROJECT_FAILED);
            mProjectTimeoutPending.set(false);
        }
    }

    public void setCapturedContentVisible(boolean value, String from) {
        L.d(MirrorImageChecker.class.getSimpleName(), "setCapturedContentVisible: " + value + " from: " + from + ", startCheckImageLoss = " + mStartCheckImageLoss);
        if (mCapturedContentVisible != value) {
            mCapturedContentVisible = value;
        }
        Handler handler = mCheckHandler;
        // Any pending loss check is dropped. A hidden report leaves none pending, while a visible
        // report starts a fresh 5 s check through startImageLossCheck.
        handler.removeMessages(MSG_TIMEOUT_PROJECT_FAILED + 2);
        if (!value) {
            mRecoverVisibleCaptureCount = 0;
        } else {
            startImageLossCheck();
        }
        // Runs on the pool thread and reports the value passed to this call.
        ThreadUtils.getInstance().executeOnPool(() -> notifyVisibilityChanged(value));
    }

    public void tryRecoverVisibleCapture() {
        if (!mCapturedContentVisible && !ScreenBrightnessUtils.isScreenOffOrLocked()) {
            mRecoverVisibleCaptureCount++;
            // Forces visibility back on the sixth such call. The count reaches 6, passes the > 5
            // test, is reset to 0, and setCapturedContentVisible(true) follows.
            if (mRecoverVisibleCaptureCount > 5) {
                mRecoverVisibleCaptureCount = 0;
                setCapturedContentVisible(true, "tryRecoverVisibleCapture");
            }
            L.d(MirrorImageChecker.class.getSimpleName(), "tryRecoverVisibleCapture recoverVisibleCaptureCount: " + mRecoverVisibleCaptureCount);

        }
    }
}
