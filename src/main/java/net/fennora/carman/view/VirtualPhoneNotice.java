/*
 * Inflates layout_virtual_phone_notice into this view and shows in tv_name either the number
 * passed to setPhoneNumber or the on_call text.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.ec.R;

/**
 * The home's notice of a call: the number, or "on a call" without one.
 */
public class VirtualPhoneNotice extends BaseVirtualPhoneNotice {

    private final TextView vName;

    public VirtualPhoneNotice(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        inflate(context, R.layout.layout_virtual_phone_notice, this);
        vName = findViewById(R.id.tv_name);
    }

    @Override
    void setPhoneNumber(@Nullable String phoneNumber) {
        // Null and empty strings both fall back to the on_call text. Because every call sets the
        // text, an earlier number never stays on screen.
        if (phoneNumber != null && phoneNumber.length() > 0) {
            vName.setText(phoneNumber);
        } else {
            vName.setText(R.string.on_call);
        }
    }
}
