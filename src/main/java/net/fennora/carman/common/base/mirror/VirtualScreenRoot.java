package net.fennora.carman.common.base.mirror;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The root view of the screen drawn on the car's display (VirtualScreenManager holds it). The
 * car's keys, display state and lifecycle reach the screen through it; the screens override the
 * hooks they answer.
 */
public abstract class VirtualScreenRoot extends FrameLayout {

    public static final int DISPLAY_STOPPED = 0;
    public static final int DISPLAY_READY = 1;
    public static final int DISPLAY_PAUSED = 2;

    public VirtualScreenRoot(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A key of the car: back goes to onBackPressed, the others to the focused view.
     */
    public void onKeyEvent(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return;
        }
        long now = SystemClock.uptimeMillis();
        dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
    }

    /**
     * The state of the car's display: DISPLAY_READY, DISPLAY_PAUSED or DISPLAY_STOPPED.
     */
    public void onDisplayStatus(int status) {
        switch (status) {
            case DISPLAY_READY:
                onMirrorReady();
                break;
            case DISPLAY_PAUSED:
                onMirrorPaused();
                break;
            default:
                onMirrorStopped();
                break;
        }
    }

    /**
     * A new link to the car starts: what the last one left is forgotten.
     */
    public void onReset() {
        resetMirrorState();
    }

    public void show() {
        setVisibility(View.VISIBLE);
        onHostResume();
    }

    /**
     * The screen comes back after it was hidden.
     */
    public void restore() {
        setVisibility(View.VISIBLE);
        onHostResume();
    }

    /**
     * The screen is put away but kept.
     */
    public void dispose() {
        onHostPause();
        setVisibility(View.GONE);
        onHostStop();
    }

    public void onBackPressed() {
    }

    public void onDismiss() {
    }

    public void onDestroy() {
    }

    public void onHostResume() {
    }

    public void onHostPause() {
    }

    public void onHostStop() {
    }

    public void onMirrorReady() {
    }

    public void onMirrorPaused() {
    }

    public void onMirrorStopped() {
    }

    public void resetMirrorState() {
    }

    public void rescheduleCheck() {
    }

    /**
     * The app now shown on the car (its id), from any thread.
     */
    public void postAppId(int appId) {
    }

    public void setAppId(int appId) {
    }

    public void onLeftTimes(int leftTimes) {
    }

    public void onLeftCycle(int leftCycle) {
    }

    /**
     * A key of the handlebar remote (MirrorBasePresentation.wrcKeyAction) is waiting.
     */
    public void handleWrcKeyAction() {
    }
}
