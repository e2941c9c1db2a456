package net.fennora.carman.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so pending messages do not keep a finished owner alive.
 * Subclasses read the owner from mWeakReferenceInstance and drop messages once it is gone.
 */
public class WeakReferenceHandler<T> extends Handler {
    protected final WeakReference<T> mWeakReferenceInstance;

    public WeakReferenceHandler(T instance) {
        this(instance, Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public WeakReferenceHandler(T instance, Looper looper) {
        super(looper);
        mWeakReferenceInstance = new WeakReference<>(instance);
    }
}
