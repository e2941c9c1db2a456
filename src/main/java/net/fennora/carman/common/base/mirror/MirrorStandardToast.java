/*
 * A toast whose layout holds one text view; MirrorToast's constructor inflates
 * mirrot_toast_common_car and then calls initView, so vText is set before any setText call.
 */
package net.fennora.carman.common.base.mirror;

import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fennora.carman.common.R;

/**
 * A toast with one line of text.
 */
public class MirrorStandardToast extends MirrorToast {

    private TextView vText;

    public MirrorStandardToast(@NonNull ToastContainer container) {
        super(container);
    }

    @Override
    public int getToastLayoutId() {
        return R.layout.mirrot_toast_common_car;
    }

    @Override
    public void initView() {
        vText = findViewById(R.id.tv_toast);
    }

    public void setText(String text) {
        vText.setText(text);
    }
}
