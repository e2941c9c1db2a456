/*
 * Cover page for Bluetooth pairing that listens to BluetoothPairManager and reacts to its
 * onConnected, onTimeOut and onDisconnected callbacks. onCreate finds the views, wires the confirm
 * and skip buttons and sets the starting texts. Attaching to the window resets the manager's
 * skip-dialog flag and starts auto pairing on cars that support it. The skip button opens a
 * confirmation dialog through MirrorLayerFactory and keeps the manager's jump-dialog-shown flag
 * matched to it, so a second tap while that flag is set does nothing. Detaching unregisters the
 * listener, dismisses an open dialog and posts a "bluetooth.dismiss" EventBus message.
 */
package net.fennora.carman.common.bluetoothpair;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.navi.ui.KeyClickHandler;

import net.fennora.carman.bridge.OpenMirrorAppBridge;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.view.BaseCoverLayout;
import net.fennora.carman.common.view.CoverStateView;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.BluetoothUtil;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;

import org.greenrobot.eventbus.EventBus;

public class AutoPairCover extends CoverStateView implements BluetoothPairManager.BluetoothStateListener {
    private ImageView vIcon;
    private TextView tvName;
    private TextView tvSure;
    private TextView tvNameDec;
    private TextView tv_jump;
    private ImageView ivBack;
    /**
     * Skip confirmation that is currently open, or null once the user picks cancel or enter;
     * onDetachedFromWindow dismisses it if it is still set.
     */
    private MirrorStandardDialog jumpDialog;

    public AutoPairCover(@NonNull Context context) {
        super(context);
    }

    /**
     * Registers this cover with the pair manager and wires both buttons; onCreate calls it once,
     * and onDetachedFromWindow removes the listener again.
     */
    private void initListener(){
        BluetoothPairManager.getInstance().addListener(this);
        tvSure.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                BluetoothPairManager.getInstance().confirmPair();
            }
        });
        tv_jump.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The shared flag is set just before the dialog shows and cleared on cancel, enter
                // or dismiss, so this check rejects a second dialog while one is up.
                if(BluetoothPairManager.getInstance().isJumpDialogShowingOnPhone()){
                    L.d("AutoPairCover","jump dialog is already show on phone");
                    return;
                }
                // The factory can return null, and then the tap does nothing and the flag is left
                // unset.
                jumpDialog = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
                if (null != jumpDialog) {
                    jumpDialog.setTitle(R.string.are_you_sure_skip_bluetooth_connect);
                    int content = R.string.bluetooth_connect_content;
                    CarConnection connection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
                    // Cars that support mirror pairing, and floating mirror sessions, get the
                    // _float content text; all others keep the default content.
                    if(connection.isSupportMirrorPair()||OpenMirrorAppBridge.getImpl().isFloatMirror()) {
                        content = R.string.bluetooth_connect_content_float;
                    }
                    jumpDialog.setContent(content);
                    jumpDialog.setEnterText(R.string.welcome_skip);
                    jumpDialog.setCancelText(R.string.ec_usb_cancel);
                    // Clearing the flag on dismiss as well covers a dialog closed without either
                    // button, so the skip button works again afterwards.
                    jumpDialog.setOnDismissListener(dialog -> BluetoothPairManager.getInstance().setJumpDialogShown(false));
                    jumpDialog.setActionListener(new KeyClickHandler() {
                        @Override
                        public void onCancelClick() {
                            super.onCancelClick();
                            jumpDialog = null;
                            BluetoothPairManager.getInstance().setJumpDialogShown(false);
                        }

                        @Override
                        public void onEnterClick() {
                            super.onEnterClick();
                            jumpDialog = null;
                            BluetoothPairManager.getInstance().setJumpDialogShown(false);
                            // The flag is cleared first, then the manager is told to abandon
                            // pairing.
                            BluetoothPairManager.getInstance().skipBluetoothPair();
                        }
                    });
                    // Set before show so the flag is already true for the whole time the dialog is
                    // visible.
                    BluetoothPairManager.getInstance().setJumpDialogShown(true);
                    jumpDialog.show();
                }
            }
        });
    }
    /**
     * After pairing succeeds, hides the cover layout and then calls addToCover with this cover's
     * tag only if the car connection is still active or display data is still arriving. Posted so
     * the layout work runs on the view's message queue rather than inside the manager callback.
     */
    private void pressCoverBack(){
        post(() -> {
            BaseCoverLayout container = mActivity.getCoverLayout();
            if (container != null) {
                container.onHide();
                CarConnection connection = PxcManager.getInstance(getContext()).getCarConnector();
                if (connection.isActive() ||  MediaProjectService.isCurrentDisplayDataReceiving()) {
                    container.addToCover("AutoPairCover");
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.cover_auto_pair;
    }

    @Override
    public BaseCoverLayout.CoverPage getPage() {
        return BaseCoverLayout.CoverPage.PAGE_NORMAL_LAYOUT;
    }

    /**
     * A car that supports auto pairing gets the desc_2 title, any other gets desc_1. The confirm
     * button, hidden in onCreate, appears here only when the car cannot auto pair and the phone
     * has no A2DP or headset connection. For example, a car without auto pairing and a phone
     * already on a headset keeps it hidden.
     */
    public void initState() {
        CarConnection connection = PxcManager.getInstance(getContext()).getCarConnector();
        L.d(tag(), "initState isSupportBtAutoPair = " + connection.isSupportBtAutoPair()
                + ", isClientConnected = " + BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected());
        if (connection.isSupportBtAutoPair()) {
            tvName.setText(R.string.bluetooth_auto_pair_desc_2);
        } else {
            tvName.setText(R.string.bluetooth_auto_pair_desc_1);
        }
        if(!connection.isSupportBtAutoPair()&&!BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()){
            tvSure.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reset so a flag left set by an earlier cover cannot block the skip button here.
        BluetoothPairManager.getInstance().setJumpDialogShown(false);
        // Posted so pairing starts after attach completes; cars without auto pairing never start
        // it and rely on the confirm button instead.
        post(() -> {
            CarConnection connection = PxcManager.getInstance(getContext()).getCarConnector();
            if (connection.isSupportBtAutoPair()) {
                BluetoothPairManager.getInstance().startAutoPair(mActivity);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return !Config.isSdk();
    }

    @Override
    public boolean onConnected() {
        L.d(tag(), "onConnected");
        pressCoverBack();
        return true;
    }

    @Override
    public void onHide() {
        L.d(tag(), "onhide");
    }

    @Override
    public void onShow() {
    }

    /**
     * Views must be found before initListener, initState and onThemeChanged use them. tvSure is
     * the view with id tv_back and stays hidden until initState or onTimeOut shows it.
     */
    @Override
    protected void onCreate() {
        vIcon = findViewById(R.id.iv_icon);
        tvName = findViewById(R.id.tv_name);
        tvSure = findViewById(R.id.tv_back);
        tvNameDec = findViewById(R.id.tv_name_desc);
        ivBack = findViewById(R.id.layer_back_press);
        ivBack.setVisibility(View.INVISIBLE);
        tvNameDec.setVisibility(View.GONE);
        tvSure.setVisibility(View.GONE);
        tv_jump = findViewById(R.id.tv_jump);
        initListener();
        // The same tag is what onDisconnected passes to hideCoverByTag.
        setTag(tag());
        initState();
        onThemeChanged();
    }

    public void onStateChange() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BluetoothPairManager.getInstance().removeListener(this);
        if(null != jumpDialog){
            jumpDialog.dismiss();
        }
        L.d(tag()," send bt dismiss eventbus");
        // Posted on every detach, whether pairing finished, was skipped or the cover was hidden.
        EventBus.getDefault().post("bluetooth.dismiss");
    }

    /**
     * Removes this cover from the layout by its tag, posted to the view's queue.
     */
    public void onDisconnected() {
        L.d(tag(), "onDisconnected");
        post(() -> {
            BaseCoverLayout container = mActivity.getCoverLayout();
            if (container != null) {
                container.hideCoverByTag(tag());
            }
        });
    }

    public void onThemeChanged() {
        vIcon.setImageResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_common_img_buletooth);
        tvSure.setBackgroundResource(R.drawable.theme_bg_radius_3_button);
    }

    @Override
    public void onTimeOut() {
        L.d(tag(), "onTimeOut");
        // On timeout, an auto-pair car falls back to the desc_1 title, and the confirm button
        // becomes visible in every case so the user can confirm pairing by hand.
        post(() -> {
            CarConnection connection = PxcManager.getInstance(getContext()).getCarConnector();
            if (connection.isSupportBtAutoPair()) {
                tvName.setText(R.string.bluetooth_auto_pair_desc_1);
            }
            tvSure.setVisibility(View.VISIBLE);
        });
    }

    @Override
    @NonNull
    public String tag() {
        return "AutoPairCover";
    }
}
