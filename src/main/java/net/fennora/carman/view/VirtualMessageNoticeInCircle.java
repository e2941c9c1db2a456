/*
 * A notice variant that inflates a circle layout and shows only the message's source in its title
 * view.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.ec.R;

import notice.NoticeMessage;

public class VirtualMessageNoticeInCircle extends BaseVirtualMessageNotice {

    private TextView vTitle;

    public VirtualMessageNoticeInCircle(@NonNull Context context) {
        this(context, null);
    }

    public VirtualMessageNoticeInCircle(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualMessageNoticeInCircle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_virtual_message_notice_in_circle, this);
        // vTitle is assigned only after the superclass constructor returns.
        vTitle = findViewById(R.id.tv_title);
    }

    @Override
    public void setMessage(NoticeMessage message) {
        // If setMessage runs before vTitle is assigned, this check turns the call into a no-op.
        // Only the message source is shown; its other fields are ignored here.
        if(vTitle != null) {
            vTitle.setText(message.getSource());
        }
    }

}
