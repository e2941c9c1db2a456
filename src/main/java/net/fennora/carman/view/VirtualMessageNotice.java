/*
 * Inflates layout_virtual_message_notice into this view. setMessage fills the title with the
 * message's source and the body with its content.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.ec.R;

import notice.NoticeMessage;

/**
 * The home's notice of a message: its source over its text.
 */
public class VirtualMessageNotice extends BaseVirtualMessageNotice {

    private final TextView vTitle;
    private final TextView vContent;

    public VirtualMessageNotice(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        inflate(context, R.layout.layout_virtual_message_notice, this);
        vTitle = findViewById(R.id.tv_title);
        vContent = findViewById(R.id.tv_content);
    }

    @Override
    public void setMessage(NoticeMessage message) {
        // The message must not be null; a null message throws here. Each call overwrites both
        // texts.
        vTitle.setText(message.getSource());
        vContent.setText(message.getContent());
    }
}
