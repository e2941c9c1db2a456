package net.fennora.carman.common.base.mirror;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A toast drawn inside a ToastContainer; it shows for getDuration() milliseconds.
 */
public abstract class MirrorToast extends FrameLayout {

    protected final ToastContainer container;
    private int duration = 2000;

    public MirrorToast(@NonNull ToastContainer container) {
        super(container.getContext());
        this.container = container;
        LayoutInflater.from(getContext()).inflate(getToastLayoutId(), this, true);
        initView();
    }

    public abstract int getToastLayoutId();

    public abstract void initView();

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void show() {
        container.show(this, duration);
    }

    /**
     * Shows the text in a standard toast on the screen that the context belongs to.
     */
    public static void show(Context context, String text) {
        MirrorStandardToast toast = (MirrorStandardToast) MirrorLayerFactory.createToastForContext(context, MirrorStandardToast.class);
        if (toast != null) {
            toast.setText(text);
            toast.show();
        }
    }
}
