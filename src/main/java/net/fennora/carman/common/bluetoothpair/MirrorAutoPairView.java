/*
 * Content view of the pairing dialog that shows whether the car auto pairs, plus the car's
 * Bluetooth name and open or closed state taken from BluetoothPairManager. It also has buttons to
 * return to the car's main page or send an ErrorReportCommand for Bluetooth settings. Construction
 * inflates the layout and runs initView, which finds the views, applies the dark theme, binds
 * clicks and calls refreshAll. MirrorAutoPairDialog drives it through refreshBluetoothStateLater
 * and onTimeOut, which both move to the main thread and end in refreshBluetoothState.
 */
package net.fennora.carman.common.bluetoothpair;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.message.ErrorReportCommand;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.BaseLayer;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.BluetoothUtil;
import net.fennora.carman.utils.L;

public class MirrorAutoPairView extends ConstraintLayout implements BluetoothPairManager.BluetoothStateListener {
    private View rootView;
    private View container;
    private ImageView icon;
    private TextView nameText;
    private TextView nameDescText;
    private ImageView backPressView;
    private TextView backText;
    private TextView jumpText;


    public MirrorAutoPairView(Context context) {
        this(context, null);
    }

    /**
     * Builds the description line from the manager's current state and name. State -1 shows desc_3
     * when the name is empty, or the car_bluetooth_name format filled with the name. Any other
     * state shows the car display label followed by the open or close text, and the name is added
     * only when the state is open. For example, label L, open text O and name N give "LO: N",
     * while state 4128 drops the name and gives label plus close text.
     */
    private void refreshBluetoothState() {
        int blueToothState = BluetoothPairManager.getInstance().getBlueToothState();
        String name = BluetoothPairManager.getInstance().getBlueToothName();
        L.d("MirrorAutoPairView", "setBlueToothState blueToothState = " + blueToothState + " ,name = " + name);
        if (blueToothState == -1) {
            if (TextUtils.isEmpty(name)) {
                nameDescText.setVisibility(VISIBLE);
                nameDescText.setText(R.string.bluetooth_auto_pair_desc_3);
            } else {
                nameDescText.setVisibility(VISIBLE);
                nameDescText.setText(String.format(getContext().getString(R.string.car_bluetooth_name), name));
            }
        } else {
            String label = getContext().getString(R.string.label_car_display);
            if (!TextUtils.isEmpty(name) && isStateOpen(blueToothState)) {
                nameDescText.setVisibility(VISIBLE);
                nameDescText.setText(String.format("%s%s: %s", label
                        , getContext().getString(R.string.bluetooth_auto_pair_open)
                        , name));
            } else {
                nameDescText.setVisibility(VISIBLE);
                nameDescText.setText(String.format("%s%s", label
                        , getContext().getString(isStateOpen(blueToothState) ? R.string.bluetooth_auto_pair_open : R.string.bluetooth_auto_pair_close)));
            }
        }
        icon.setVisibility(VISIBLE);
        nameText.setVisibility(VISIBLE);
        // Invalidates the container 16 ms later, about one frame at 60 Hz, so the new text is
        // drawn on a following frame.
        container.postDelayed(() -> container.invalidate(), 16);
    }

    // 4128 is the state shown as closed
    private boolean isStateOpen(int state) {
        return state != 4128;
    }

    /**
     * Calls gone() on the router's top layer, if any, before filling the titles and description;
     * initView runs it once.
     */
    private void refreshAll() {
        BaseLayer layer = LayerRouter.getInstance().getTopFragment();
        if (layer != null)
            layer.gone();
        initState();
        refreshBluetoothState();
    }

    private void bindListeners() {
        backPressView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // With a phone A2DP or headset connection already present, back only pops the top
                // layer; otherwise the car is asked to switch to its main page.
                if (BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
                    LayerRouter.getInstance().popLayer();
                    return;
                }
                CarConnection connection = PxcManager.getInstance(getContext()).getCarConnector();
                connection.switchEc2MainPage("ivBack click");
            }
        });
        backText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                CarConnection connection = PxcManager.getInstance(getContext()).getCarConnector();
                // The command goes out only when the car supports Bluetooth settings; otherwise
                // the tap is just logged.
                if (connection.isSupportBtSetting()) {
                    connection.sendCommand(new ErrorReportCommand(getContext()));
                } else {
                    L.d("MirrorAutoPairView", "tvSure not support bt setting");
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

    public MirrorAutoPairView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorAutoPairView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.dialog_mirror_auto_pair, this);
        initView();
    }

    @Override
    public boolean onConnected() {
        return false;
    }

    public void initView() {
        rootView = this;
        container = findViewById(R.id.ll_container);
        icon = findViewById(R.id.iv_icon);
        nameText = findViewById(R.id.tv_name);
        nameDescText = findViewById(R.id.tv_name_desc);
        backPressView = findViewById(R.id.layer_back_press);
        backText = findViewById(R.id.tv_back);
        jumpText = findViewById(R.id.tv_jump);
        backText.setVisibility(GONE);//初始化隐藏
        // Theme and listeners come before refreshAll, which sets texts and visibility on the views
        // found above.
        applyTheme();
        bindListeners();
        refreshAll();
    }

    @Override
    public void onTimeOut() {
        L.d("MirrorAutoPairView", "onTimeOut");
        // On the main thread, shows the settings button if supported, switches an auto-pair car's
        // title to desc_1, then rebuilds the description.
        ThreadUtils.runOnMainThread(() -> {
            CarConnection connection = PxcManager.getInstance(getContext()).getCarConnector();
            L.d("MirrorAutoPairView", "onTimeOut ,supportBTSetting = " + connection.isSupportBtSetting());
            if (connection.isSupportBtSetting()) {
                backText.setVisibility(VISIBLE);
            }
            if (connection.isSupportBtAutoPair()) {
                nameText.setText(R.string.bluetooth_auto_pair_desc_1);
            }
            refreshBluetoothState();
        });
    }

    public void initState() {
        CarConnection connection = PxcManager.getInstance(getContext()).getCarConnector();
        L.d("MirrorAutoPairView", "initState isSupportBtAutoPair = " + connection.isSupportBtAutoPair()
                + " ,supportBTSetting = " + connection.isSupportBtSetting()
                + ", supportBackDesktop = " + connection.isSupportBackDesktop()
                + ", isDAProduct = " + connection.isDaCar());
        // The back arrow shows only if the car supports returning to desktop. The settings button
        // shows only for a car that cannot auto pair but supports Bluetooth settings, so an
        // auto-pair car keeps it hidden until onTimeOut.
        if (connection.isSupportBackDesktop()) {
            backPressView.setVisibility(VISIBLE);
        } else {
            backPressView.setVisibility(GONE);
        }
        if (connection.isSupportBtAutoPair()) {
            nameText.setText(R.string.bluetooth_auto_pair_desc_2);
        } else {
            nameText.setText(R.string.bluetooth_auto_pair_desc_1);
        }
        if (!connection.isSupportBtAutoPair() && connection.isSupportBtSetting()) {
            backText.setVisibility(VISIBLE);
        } else {
            backText.setVisibility(GONE);
        }
    }

    public void refreshBluetoothStateLater() {
        ThreadUtils.runOnMainThread(this::refreshBluetoothState);
    }

    public void applyTheme() {
        // Colours and icon always come from the dark theme resources.
        rootView.setBackgroundColor(getResources().getColor(net.fennora.carman.theme.dark.R.color.c_bg3));
        nameText.setTextColor(getResources().getColor(net.fennora.carman.theme.dark.R.color.c_t14));
        nameDescText.setTextColor(getResources().getColor(net.fennora.carman.theme.dark.R.color.c_t16));
        icon.setImageResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_common_img_buletooth);
        backText.setTextColor(getResources().getColor(net.fennora.carman.theme.dark.R.color.c_t3));
        backText.setBackgroundResource(R.drawable.theme_bg_radius_3_button);
    }

    public void setDialogCallBack(MirrorAutoPairDialog.DialogCallBack callBack) {
    }

}
