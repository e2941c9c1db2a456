/*
 * Pairing content that MirrorAutoPairDialog uses in floating mirror mode, with an icon, a title
 * and a settings button but no Bluetooth state line. Construction inflates the layout, then
 * initView finds the views and binds clicks before applyTheme colours them. applyTheme needs the
 * fields that initView sets, so it must run after it.
 */
package net.fennora.carman.common.bluetoothpair;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.message.ErrorReportCommand;

import net.fennora.carman.common.R;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;

public class MirrorFloatMirrorBluetoothView extends ConstraintLayout {
    private ImageView icon;
    private TextView nameText;
    private TextView backText;
    private TextView jumpText;


    public MirrorFloatMirrorBluetoothView(Context context) {
        this(context, null);
    }

    private void bindListeners() {
        // The connection is read once and captured by the click listener. The button is hidden at
        // bind time when the car lacks Bluetooth settings support, and the listener checks that
        // support again on each tap before sending.
        CarConnection carConnection = PxcManager.getInstance(getContext()).getCarConnector();
        if (!carConnection.isSupportBtSetting()) {
            backText.setVisibility(View.GONE);
        }
        backText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (carConnection.isSupportBtSetting()) {
                    carConnection.sendCommand(new ErrorReportCommand(getContext()));
                } else {
                    L.d("MirrorFloatMirrorBluetoothView", "tvSure not support bt setting");
                }
            }
        });

        jumpText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // no dialog callback is kept, so the click has no effect
            }
        });
    }

    public MirrorFloatMirrorBluetoothView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorFloatMirrorBluetoothView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_float_mirror_bluetooth, this);
        initView();
        applyTheme();
    }

    public void initView() {
        icon = findViewById(R.id.iv_icon);
        backText = findViewById(R.id.tv_back);
        nameText = findViewById(R.id.tv_name);
        jumpText = findViewById(R.id.tv_jump);
        bindListeners();
    }

    public void applyTheme() {
        // Background uses the dark theme mask colour, and the icon is the floating-mirror variant
        // rather than the one MirrorAutoPairView uses.
        setBackgroundColor(getResources().getColor(net.fennora.carman.theme.dark.R.color.c_nav_mask_bg));
        icon.setImageResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_float_img_bluetooth);
        nameText.setTextColor(getResources().getColor(net.fennora.carman.theme.dark.R.color.c_t1));
        backText.setTextColor(getResources().getColor(net.fennora.carman.theme.dark.R.color.c_t3));
        backText.setBackgroundResource(R.drawable.theme_bg_radius_3_button);
        jumpText.setTextColor(getResources().getColor(net.fennora.carman.theme.dark.R.color.c_t2));
    }

    public void setDialogCallBack(MirrorAutoPairDialog.DialogCallBack callBack) {
    }
}
