/*
 * Abstract FrameLayout base for a car-screen call notice. Subclasses render the number passed to
 * setPhoneNumber, which may be null.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A car-screen notice of a call.
 */
public abstract class BaseVirtualPhoneNotice extends FrameLayout {

    public BaseVirtualPhoneNotice(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Package-private, so only classes in this package implement or call it.
     */
    abstract void setPhoneNumber(@Nullable String phoneNumber);
}
