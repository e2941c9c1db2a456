/*
 * Phone notice that inflates its in-circle layout with a single text view and shows the given
 * phone number. When no number is given, it falls back to the on_call string resource.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.ec.R;

public class VirtualPhoneNoticeInCircle extends BaseVirtualPhoneNotice {

    private TextView vName;

    public VirtualPhoneNoticeInCircle(@NonNull Context context) {
        this(context, null);
    }

    public VirtualPhoneNoticeInCircle(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualPhoneNoticeInCircle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_virtual_phone_notice_in_circle, this);
        vName = findViewById(R.id.tv_name);
    }

    @Override
    void setPhoneNumber(@Nullable String phoneNumber) {
        // Without a tv_name view in the layout, the call has no effect.
        if (vName == null) {
            return;
        }
        // Null and empty strings both take the fallback branch, so the text never goes blank. For
        // example, "" shows R.string.on_call.
        if (phoneNumber != null && phoneNumber.length() > 0) {
            vName.setText(phoneNumber);
        } else {
            vName.setText(R.string.on_call);
        }
    }
}
