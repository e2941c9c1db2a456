package net.fennora.carman.common.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The layer of the phone's screen that VirtualBaseToasts are shown in.
 */
public class VirtualToastLayer extends FrameLayout {

    public VirtualToastLayer(@NonNull Context context) {
        this(context, null);
    }

    public VirtualToastLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
