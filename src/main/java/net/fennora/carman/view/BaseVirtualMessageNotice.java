/*
 * Abstract FrameLayout base for a car-screen message notice. Subclasses inflate their own layout
 * and render the NoticeMessage passed to setMessage, as VirtualMessageNotice does.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import notice.NoticeMessage;

/**
 * A car-screen notice of a message.
 */
public abstract class BaseVirtualMessageNotice extends FrameLayout {

    public BaseVirtualMessageNotice(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setMessage(NoticeMessage message);
}
