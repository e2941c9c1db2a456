package net.fennora.carman.common.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A dialog drawn in a VirtualDialogLayer (the layer of the phone's screen that is also projected).
 * Unless initBySelf() is true, the constructor inflates getDialogLayoutId() at
 * getDialogWidth() x getDialogHeight() in the centre and calls initView().
 */
public abstract class VirtualBaseDialog extends FrameLayout {

    protected final VirtualDialogLayer mDialogLayer;
    private View content;
    private boolean cancelable = true;
    protected boolean mCanceledOnTouchOutside = true;

    public VirtualBaseDialog(@NonNull VirtualDialogLayer layer) {
        super(layer.getContext());
        mDialogLayer = layer;
        if (!initBySelf()) {
            content = LayoutInflater.from(getContext()).inflate(getDialogLayoutId(), this, false);
            addView(content, new LayoutParams(getDialogWidth(), getDialogHeight(), Gravity.CENTER));
            initView();
        }
    }

    public abstract int getDialogLayoutId();

    public abstract void initView();

    /**
     * True when the subclass builds its content itself.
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

    /**
     * The view whose bounds count as inside the dialog.
     */
    public View contentView() {
        return content != null ? content : getChildAt(0);
    }

    public boolean cancelable() {
        return cancelable;
    }

    public boolean canceledOnTouchOutside() {
        return mCanceledOnTouchOutside;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    private boolean dismissOnPxcDisconnect;

    /**
     * Whether the screen closes this dialog when the car link drops (HomeActivity asks).
     */
    public boolean dismissOnPxcDisconnect() {
        return dismissOnPxcDisconnect;
    }

    public void setDismissOnPxcDisconnect(boolean dismissOnPxcDisconnect) {
        this.dismissOnPxcDisconnect = dismissOnPxcDisconnect;
    }

    public void show() {
        mDialogLayer.show(this);
    }

    public void dismiss() {
        mDialogLayer.dismiss(this, 0);
    }

    public void dismiss(int reason) {
        mDialogLayer.dismiss(this, reason);
    }

    public boolean isShowing() {
        return mDialogLayer.isShowing(this);
    }

    /**
     * Called once the dialog is on screen.
     */
    public void onShow() {
    }

    /**
     * Called when the dialog goes with the others (dismissAll).
     */
    public void onDismiss() {
    }

    /**
     * Called when the dialog goes by itself; type 3 is a touch outside.
     */
    public void onDismiss(int type) {
        onDismiss();
    }
}
