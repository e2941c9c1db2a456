/*
 * Bluetooth helpers for the phone side of a car connection: checks of the local adapter's audio
 * state, a query of the car connector, and two prompts toward pairing. OpenBlueToothDialog's
 * confirm button opens the system Bluetooth settings through openBluetoothSettings.
 * showOpenBluetoothDialog's confirm button goes through requestBluetoothSettings and sends a
 * command to the car instead. Adapter and activity-start failures are caught and logged, so
 * callers get false or no effect rather than an exception.
 */
package net.fennora.carman.common.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import app.common.ScreenManager;
import app.common.ToastHelper;

import app.message.ErrorReportCommand;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.dialog.VirtualBaseDialog;
import net.fennora.carman.common.dialog.VirtualDialogLayer;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.BluetoothUtil;
import net.fennora.carman.utils.L;

public abstract class BlueToothPhoneTools {

    public static class OpenBlueToothDialog extends VirtualBaseDialog {
        public OpenBlueToothDialog(@NonNull VirtualDialogLayer dialogLayer) {
            super(dialogLayer);
        }

        private static final String TAG = "OpenBlueToothDialog";

        @Override
        public int getDialogLayoutId() {
            return R.layout.dialog_open_bluetooth;
        }

        @NonNull
        public static String getSaveTag() {
            return TAG;
        }

        @Override
        public void initView() {
            findViewById(R.id.tv_cancel).setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dismiss();
                }
            });

            // Confirm dismisses first. It then only shows a toast when ScreenManager reports the
            // keyguard locked or isScreenOn true. Otherwise it shows the pairing hint and starts
            // the settings screen with the dialog's context.
            findViewById(R.id.tv_enter).setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dismiss();
                    boolean isLocked = ScreenManager.isKeyguardLocked() || ScreenManager.isScreenOn();
                    if (isLocked) {
                        ToastHelper.showToast(AppContext.getApplication(), R.string.locked_no_operation);
                    } else {
                        ToastHelper.showToast(AppContext.getApplication(), R.string.goto_phone_and_pair_toast);
                        BlueToothPhoneTools.openBluetoothSettings(getContext());
                    }
                }
            });
        }
    }

    /**
     * The answer comes from the A2DP profile only. It is true when the default adapter exists, is
     * enabled and reports STATE_CONNECTED for A2DP. A missing or disabled adapter, any other
     * state, or any Throwable from the adapter calls (logged) gives false.
     */
    public static boolean isBluetoothHeadsetProfileConnected() {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()) {
                    return false;
                }
                int a2dpState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
                if (a2dpState == BluetoothProfile.STATE_CONNECTED) {
                    return true;
                }
            }
        }catch (Throwable e){
            L.e("BlueToothPhoneTools", e);
        }
        return false;
    }

    /**
     * True when either BluetoothUtil check reports a connection; the A2DP check runs only if the
     * headset check is false.
     */
    public static boolean isBluetoothAudioConnected() {
        return BluetoothUtil.isBlueToothHeadsetConnected() || BluetoothUtil.isBlueToothA2DPConnected();
    }

    /**
     * Delegates to the car connector obtained from PxcManager with the application context; no
     * local adapter state is checked here.
     */
    public static boolean isBluetoothPhoneSupported() {
        return PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isBtCallSupported();
    }

    /**
     * Starts the system Bluetooth settings screen with an implicit intent. If no activity handles
     * the action or the start throws, the error is logged and the call returns normally.
     */
    public static void openBluetoothSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.BLUETOOTH_SETTINGS");
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            L.e("BlueToothPhoneTools", e);
        }
    }

    /**
     * Sends an ErrorReportCommand only when the connector reports isSupportBtSetting; otherwise it
     * just logs, so callers get no feedback either way.
     */
    public static void requestBluetoothSettings(Context context) {
        CarConnection carConnector = PxcManager.getInstance(context).getCarConnector();
        if (carConnector.isSupportBtSetting()) {
            carConnector.sendCommand(new ErrorReportCommand(context));
        }else{
            L.d("BlueToothPhoneTools", "not supportBTSetting");
        }
    }

    /**
     * Builds a mirror dialog whose single centre button runs the default handling and then
     * requestBluetoothSettings with the application context. A null from the factory shows
     * nothing, and any Exception is logged by its message only.
     */
    public static void showOpenBluetoothDialog() {
        try {
            MirrorStandardDialog mirrorStandardDialog = MirrorLayerFactory.createDialog(MirrorStandardDialog.class);
            if (mirrorStandardDialog != null) {
                mirrorStandardDialog.setContent(R.string.open_bluetooth_title, Gravity.START);
                mirrorStandardDialog.setCenterEnterText(R.string.dialog_sure);
                mirrorStandardDialog.setActionListener(new MirrorStandardDialog.MirrorActionListener() {
                    @Override
                    public void onCenterEnterClick() {
                        super.onCenterEnterClick();
                        requestBluetoothSettings(AppContext.getApplication());
                    }
                });
                mirrorStandardDialog.show();
            }
        } catch (Exception e) {
            L.e("BlueToothPhoneTools", e.getMessage());
        }
    }

}
