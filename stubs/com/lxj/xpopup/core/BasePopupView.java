// Stand-in for XPopup's BasePopupView (com.lxj.xpopup, not served): a popup that show() lays over
// its activity's content (its layout, getImplLayoutId(), inflated into it, at most popupInfo.maxWidth
// wide), then onCreate(); dismiss() takes it away again, as do a touch outside its content and the
// back key when its PopupInfo allows them.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * The popup is added straight to the activity's decor view, and onCreate() runs only on its first
 * show.
 */
public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private boolean created;
    private boolean dismissed;
    private final Runnable dismissTask = this::dismiss;

    public BasePopupView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) dismiss();
        });
    }

    protected abstract int getImplLayoutId();

    protected void onCreate() {
    }

    public BasePopupView show() {
        Activity activity = activityOf(getContext());
        if (activity == null || getParent() != null) return this;
        if (!created) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            View content = getChildAt(0);
            if (content != null) {
                content.setClickable(true);
                if (popupInfo.maxWidth > 0) content.getLayoutParams().width = popupInfo.maxWidth;
            }
        }
        dismissed = false;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
        if (!created) {
            created = true;
            onCreate();
        }
        // Only this animation plays here; the library animates a popup in for each of its
        // PopupAnimation kinds.
        if (popupInfo.popupAnimation == PopupAnimation.ScaleAlphaFromCenter) {
            setAlpha(0f);
            setScaleX(0.9f);
            setScaleY(0.9f);
            animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(popupInfo.animationDuration).start();
        }
        return this;
    }

    /**
     * Removal is immediate here, with no exit animation or dismiss callback, unlike the library's
     * popup.
     */
    public void dismiss() {
        removeCallbacks(dismissTask);
        dismissed = true;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    public boolean isDismiss() {
        return dismissed || getParent() == null;
    }

    public void delayDismiss(long delay) {
        removeCallbacks(dismissTask);
        postDelayed(dismissTask, delay);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && popupInfo.dismissOnBackPressed) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
