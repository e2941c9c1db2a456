package net.fennora.carman.common.base.mirror;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A dialog drawn inside a DialogContainer, on the car's display or on the phone. vShade fills
 * the container and dims what is below; the content sits on it at getDialogWidth x
 * getDialogHeight. Unless initBySelf() is true, the constructor inflates getDialogLayoutId()
 * and calls initView(), so setters can be used before show().
 */
public abstract class MirrorDialog extends FrameLayout {

    /**
     * reason: DISMISS_NORMAL, DISMISS_OUTSIDE or DISMISS_ALL.
     */
    public interface DismissListener {
        void onDismiss(int reason);
    }

    public static final int DISMISS_NORMAL = 0;
    public static final int DISMISS_OUTSIDE = 1;
    public static final int DISMISS_ALL = 2;

    protected final DialogContainer container;
    protected FrameLayout vShade;
    private View content;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private DismissListener dismissListener;

    public MirrorDialog(@NonNull DialogContainer container) {
        super(container.getContext());
        this.container = container;
        vShade = new FrameLayout(getContext());
        vShade.setOnClickListener(v -> {
            if (canceledOnTouchOutside()) {
                container.dismiss(this, DISMISS_OUTSIDE);
            }
        });
        addView(vShade);
        if (!initBySelf()) {
            content = LayoutInflater.from(getContext()).inflate(getDialogLayoutId(), vShade, false);
            // Touches on the content are not touches outside.
            content.setClickable(true);
            vShade.addView(content);
            initView();
        }
    }

    public abstract int getDialogLayoutId();

    public abstract void initView();

    /**
     * True when the subclass builds its content itself in its constructor.
     */
    public boolean initBySelf() {
        return false;
    }

    public int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getShadeColor() {
        return Color.argb(100, 0, 0, 0);
    }

    /**
     * Whether back closes the dialog.
     */
    public boolean cancelable() {
        return cancelable;
    }

    public boolean canceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void show() {
        if (content != null) {
            // Sized now: a subclass may only know its size after its own constructor has run.
            content.setLayoutParams(new LayoutParams(getDialogWidth(), getDialogHeight(), Gravity.CENTER));
        }
        container.show(this);
    }

    public void dismiss() {
        container.dismiss(this, DISMISS_NORMAL);
    }

    public boolean isShowing() {
        return getParent() == container;
    }

    /**
     * Called by the container once the dialog is on screen.
     */
    public void onShow() {
    }

    /**
     * Called by the container once the dialog is off screen.
     */
    public void onDismiss(int reason) {
        if (dismissListener != null) {
            dismissListener.onDismiss(reason);
        }
    }

    public void runShowAnimator() {
        vShade.setBackgroundColor(getShadeColor());
        setAlpha(0f);
        animate().alpha(1f).setDuration(200).start();
    }
}
