/*
 * Base dialog that reports touch input to its BaseProjectableActivity, if it was created with one,
 * and registers itself as that activity's current dialog when shown.
 */
package net.fennora.carman.common.base;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseProjectableDialog extends Dialog {

    private BaseProjectableActivity activity;

    public BaseProjectableDialog(Context context, int theme) {
        super(context, theme);
        if (context instanceof BaseProjectableActivity) {
            activity = (BaseProjectableActivity) context;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches with device id 0 are not reported. Any other touch refreshes a running
        // interaction or starts a new one. The event is then always passed on to the dialog as
        // usual.
        if (activity != null && ev.getDeviceId() != 0) {
            if (activity.isInteracting()) {
                activity.refreshInteraction();
            } else {
                activity.startInteraction();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void show() {
        if (this.activity != null) {
            this.activity.currentDialog = this;
        }
        super.show();
    }
}
