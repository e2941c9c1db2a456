/*
 * A USB connection page that inflates its layout and fills the description once with a formatted
 * "connect phone and car" string. As a ConnectLayer selectable page, it does nothing when shown.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.carman.ec.R;
import net.fennora.carman.mirror.ConnectLayer;
import net.fennora.carman.utils.GeneralUtil;

public class USBConnectView extends ConstraintLayout implements ConnectLayer.SelectablePage {

    public USBConnectView(Context context) {
        this(context, null);
    }


    public USBConnectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public USBConnectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_usb_connect, this);

        TextView tvUsbDesc = findViewById(R.id.tv_usb_desc);
        // The description is set only here, at construction, and is not refreshed later.
        tvUsbDesc.setText(GeneralUtil.getFormatString(getContext().getString(net.fennora.carman.common.R.string.connect_phone_and_car)));
    }

    /**
     * No work is needed on show, because the content is fixed when the view is built.
     */
    @Override
    public void onShow() {

    }

}
