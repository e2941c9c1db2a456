package net.fennora.carman.common.base;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

/**
 * The phone screen while it is projected: real touches on it (or on its dialogs) mark the user
 * as interacting with the phone until INTERACTION_TIMEOUT passes without a touch.
 */
public abstract class BaseProjectableActivity extends BaseActivity {

    static final long INTERACTION_TIMEOUT = 5000;

    /**
     * The dialog shown most recently over this screen.
     */
    public Dialog currentDialog;

    private boolean interacting;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable endInteraction = () -> interacting = false;

    public boolean isInteracting() {
        return interacting;
    }

    public void startInteraction() {
        interacting = true;
        refreshInteraction();
    }

    public void refreshInteraction() {
        handler.removeCallbacks(endInteraction);
        handler.postDelayed(endInteraction, INTERACTION_TIMEOUT);
    }

    /**
     * A page that the user has to answer (such as a permission page) counts as interaction.
     */
    public void I() {
        startInteraction();
    }

    public boolean isMainScreenActive() {
        return mainScreenActive;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Device id 0 means an injected event, not the user's finger.
        if (ev.getDeviceId() != 0) {
            if (isInteracting()) {
                refreshInteraction();
            } else {
                startInteraction();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(endInteraction);
        super.onDestroy();
    }
}
