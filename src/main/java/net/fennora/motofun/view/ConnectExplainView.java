/*
 * Shows a checklist of connection prerequisites (Bluetooth, nearby-device permission, Wi-Fi
 * Direct, location, hotspot setup) and reports to a NextListener once the ones the current connect
 * type needs are met. showStatus picks which rows to show for a type and calls toNext, which
 * rechecks live system state and the hotspot flag before firing onNext. All status labels share
 * one StatusClickListener. The *ItemStatus methods disable a label once its requirement holds, so
 * later taps on it are ignored. A Wi-Fi Direct attempt is guarded by a 20-second countdown on
 * wifiTimeOutHandler, and every wifiItemStatus call cancels that countdown along with the peer
 * scan.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ToastHelper;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.WifiDirectScanner;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.common.dialog.StandardDialog;
import net.fennora.carman.common.dialog.VirtualDialogFactory;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.BluetoothUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.LocationUtils;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.WifiHotspotUtils;
import net.fennora.motofun.ConnectJumpManager;
import net.fennora.motofun.R;

public class ConnectExplainView extends LinearLayout {
    /**
     * Package-visible so StatusClickListener and BluetoothEnableListener can start activities with
     * it; set in init from the constructor argument.
     */
    Context context;
    private static final String TAG = "ConnectExplainView";
    NextListener listener;
    private TextView imgBt;
    private TextView tvBtStatus;
    private TextView imgBtScanNearby;
    private TextView tvBtScanNearbyStatus;
    private TextView imgWifi;
    /**
     * Package-visible so StatusClickListener can write the connecting text into it, which
     * onWifiDirectChange later reads back.
     */
    TextView tvWifiStatus;
    private TextView tvNamePwd;
    private TextView tvHotpointStatus;
    private TextView imgLocation;
    private TextView tvLocationStatus;
    private TextView tvTitleHint;

    /**
     * Set by the hotspot dialog's confirm button or by setUserCompleteHotPoint. toNext requires it
     * for types 3 and 5, since no system check there covers the hotspot step.
     */
    private boolean userCompleteHotPoint = false;
    /**
     * One throttled instance serves all five status labels and dispatches by view id.
     */
    private final ThrottledClickListener singleClickListener = new StatusClickListener(this);
    private ConstraintLayout btRoot;
    private ConstraintLayout scanNearbyRoot;
    private ConstraintLayout wifiRoot;
    private ConstraintLayout locationRoot;
    private ConstraintLayout wlanRoot;
    /**
     * Countdown limit in milliseconds. With one-second ticks the timeout fires on the 21st tick,
     * because 20000 still passes the <= test.
     */
    private int TIMEOUT = 20_000;
    /**
     * Milliseconds elapsed since startWifiDirectCountDown, advanced by 1000 on each tick.
     */
    private int currentCountDown = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so ticks run
     * there.
     */
    private Handler wifiTimeOutHandler = new Handler();

    public ConnectExplainView(Context context) {
        super(context);
        init(context);
    }

    public ConnectExplainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConnectExplainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_connect_explain, this);
        btRoot = findViewById(R.id.cl_bt);
        imgBt = findViewById(R.id.img_bt);
        tvBtStatus = findViewById(R.id.tv_bt_status);

        scanNearbyRoot = findViewById(R.id.cl_scan_nearby);
        imgBtScanNearby = findViewById(R.id.img_scan_nearby);
        tvBtScanNearbyStatus = findViewById(R.id.tv_scan_nearby_status);

        wifiRoot = findViewById(R.id.cl_wifi);
        imgWifi = findViewById(R.id.img_wifi);
        tvWifiStatus = findViewById(R.id.tv_wifi_status);

        locationRoot = findViewById(R.id.cl_location);
        imgLocation = findViewById(R.id.img_location);
        tvLocationStatus = findViewById(R.id.tv_location_status);

        wlanRoot = findViewById(R.id.cl_wlan);
        tvNamePwd = findViewById(R.id.tv_name_pwd);
        tvHotpointStatus = findViewById(R.id.tv_hotpoint_status);
        tvTitleHint = findViewById(R.id.tv_title_hint);

        // Only the status labels are clickable. StatusClickListener also checks isEnabled, so a
        // label that an *ItemStatus call has disabled does nothing.
        tvBtStatus.setOnClickListener(singleClickListener);
        tvWifiStatus.setOnClickListener(singleClickListener);
        tvLocationStatus.setOnClickListener(singleClickListener);
        tvHotpointStatus.setOnClickListener(singleClickListener);
        tvBtScanNearbyStatus.setOnClickListener(singleClickListener);
    }

    /**
     * The factory may return null, in which case no dialog appears. Only the confirm button is
     * handled: it marks the hotspot done and reruns toNext for the current connect type, so types
     * 3 and 5 can advance. Cancelling leaves the flag unchanged.
     */
    final void showHotPointSettingDialog() {
        StandardDialog dialog = VirtualDialogFactory.createDialog(StandardDialog.class);
        if (dialog != null) {
            dialog.setEnterText(context.getString(R.string.complete));
            dialog.setCancelText(context.getString(R.string.uncomplete));
            dialog.setTitle(net.fennora.carman.common.R.string.notice);
            dialog.setContent(context.getString(R.string.hotpoint_setting_dialog_content));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setActionListener(new StandardDialog.StandardDialogListener() {
                @Override
                public void onEnter() {
                    super.onEnter();
                    hotpointItemStatus(true);
                    toNext(ConnectJumpManager.getInstance(context).connectType);
                }
            });
            dialog.show();
        }
    }

    /**
     * Passes the ssid and pwd parameters held by ConnectJumpManager as the two format arguments of
     * hint_hotpoint_pwd.
     */
    private void showWlanInfo() {
        String name = ConnectJumpManager.getInstance(context).getParam("ssid");
        String pwd = ConnectJumpManager.getInstance(context).getParam("pwd");
        tvNamePwd.setText(String.format(context.getString(R.string.hint_hotpoint_pwd), name, pwd));
    }

    /**
     * Resets the elapsed count and schedules the first tick one second out. Within this code it is
     * called only from the Wi-Fi tap for connect type 2.
     */
    final void startWifiDirectCountDown() {
        if (wifiTimeOutHandler != null) {
            currentCountDown = 0;
            wifiTimeOutHandler.postDelayed(countDownRunnable, 1000);
        }
    }

    /**
     * Each tick adds 1000 ms and reschedules itself while the total is at most TIMEOUT. Past that,
     * the Wi-Fi row falls back to "to connect" and a retry toast is shown. wifiItemStatus stops
     * the countdown and scan again, so the stop call before it only cuts ticking short earlier.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            currentCountDown += 1000;
            if (currentCountDown <= TIMEOUT) {
                wifiTimeOutHandler.postDelayed(this, 1000);
            } else {
                L.e(TAG, "wifiDirect  TIME_OUT");
                stopWifiDirectCountDown();
                wifiItemStatus(false);
                ToastHelper.showToast(context, R.string.connect_fail_try_again);
            }
        }
    };

    /**
     * Besides removing any queued tick, it stops the Wi-Fi Direct peer scan with a null argument.
     * wifiItemStatus and onDestroy both go through here.
     */
    private void stopWifiDirectCountDown() {
        if (wifiTimeOutHandler != null) {
            wifiTimeOutHandler.removeCallbacks(countDownRunnable);
        }
        WifiDirectScanner.getInstance(context).stopScan(null);
    }


    /**
     * The row shows only when it is requested and Bluetooth is off. Its status is then read again,
     * which marks it as still to be turned on unless Bluetooth changed in between.
     */
    private void visibleBtItem(boolean b) {
        if (b && !BluetoothUtil.isBlueToothOpen()) {
            btRoot.setVisibility(VISIBLE);
            btItemStatus(BluetoothUtil.isBlueToothOpen());
        } else {
            btRoot.setVisibility(GONE);
        }
    }

    /**
     * Before Android 12 (API S) the nearby-scan row is never shown. From Android 12 on it shows
     * only when requested and permission group 12 is not yet granted, and it is then marked as
     * pending.
     */
    final void visibleBtScanItem(boolean b) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean hasPermission = PermissionCheck.checkPermissionGrant(getContext(), PermissionCheck.getRequestPermissions(12));
            if (b && !hasPermission) {
                scanNearbyRoot.setVisibility(VISIBLE);
                btScanNearbyItemStatus(false);
            } else {
                scanNearbyRoot.setVisibility(GONE);
            }
        } else {
            scanNearbyRoot.setVisibility(GONE);
        }
    }

    /**
     * Posted to the label's queue so it can be called from any thread. A true value disables the
     * icon and label, so StatusClickListener ignores further taps on them.
     */
    public void btItemStatus(boolean b) {
        L.d(TAG, "btItemStatus() b = " + b);
        tvBtStatus.post(() -> {
            imgBt.setEnabled(!b);
            tvBtStatus.setEnabled(!b);
            tvBtStatus.setText(context.getString(b ? R.string.turned_on : R.string.to_turn_on));
        });
    }

    /**
     * Same pattern as btItemStatus, applied to the nearby-scan row.
     */
    public void btScanNearbyItemStatus(boolean b) {
        L.d(TAG, "btScanNearbyItemStatus() b = " + b);
        tvBtScanNearbyStatus.post(() -> {
            imgBtScanNearby.setEnabled(!b);
            tvBtScanNearbyStatus.setEnabled(!b);
            tvBtScanNearbyStatus.setText(context.getString(b ? R.string.turned_on : R.string.to_turn_on));
        });
    }

    /**
     * Unlike the Bluetooth and Wi-Fi updates, this one is not posted, so callers must already be
     * on the UI thread. It also stores the flag that toNext checks.
     */
    public void hotpointItemStatus(boolean b) {
        L.d(TAG, "hotpointItemStatus() b = " + b);
        userCompleteHotPoint = b;
        tvHotpointStatus.setEnabled(!b);
        tvHotpointStatus.setText(context.getString(b ? R.string.complete : R.string.to_turn_on));
    }

    /**
     * Runs directly rather than posted; visibleLocationItem and onResume call it from inside a
     * posted block.
     */
    public void locationItemStatus(boolean b) {
        L.d(TAG, "locationItemStatus() b = " + b);
        imgLocation.setEnabled(!b);
        tvLocationStatus.setEnabled(!b);
        tvLocationStatus.setText(context.getString(b ? R.string.turned_on : R.string.to_turn_on));
    }

    /**
     * Cancels any pending countdown tick and stops the peer scan.
     */
    public void onDestroy() {
        stopWifiDirectCountDown();
    }

    /**
     * Rechecks the location permission on each resume, hiding the row once it is granted and
     * otherwise showing it as pending.
     */
    public void onResume() {
        if (LocationUtils.hasLocationPermission(context)) {
            locationRoot.post(() -> locationRoot.setVisibility(GONE));
        } else {
            locationRoot.post(() -> {
                locationRoot.setVisibility(VISIBLE);
                locationItemStatus(LocationUtils.hasLocationPermission(context));
            });
        }
    }

    public void onWifiDirectChange(boolean status) {
        // The static qrHotspotShown is written first, even when the method then returns early.
        ConnectJumpManager.qrHotspotShown = status;
        // A drop reported while the label reads "connecting" (text set by StatusClickListener) is
        // ignored. The label and any running countdown are left as they are.
        if (!status) {
            if (context.getString(net.fennora.carman.common.R.string.connecting).equals(tvWifiStatus.getText().toString())) {
                L.d(TAG, "wifi connecting so don`t invoke wifiItemStatus()");
                return;
            }
        }
        wifiItemStatus(status);
        // For BLE net types the flow advances only when WifiHotspotUtils reports that Wi-Fi need
        // not be opened. Other types go straight to toNext, which still applies its own checks.
        if (status) {
            if (ConnectJumpManager.getInstance(context).isBleNetType()) {
                if (!WifiHotspotUtils.needOpenWifi()) {
                    toNext(ConnectJumpManager.getInstance(context).connectType);
                }
            } else {
                toNext(ConnectJumpManager.getInstance(context).connectType);
            }


        }
    }

    public void setListener(NextListener listener) {
        L.d(TAG, "setListener  NextListener == " + listener);
        this.listener = listener;
    }

    public void setUserCompleteHotPoint(boolean b) {
        this.userCompleteHotPoint = b;
    }

    /**
     * Runs on the main thread via ThreadUtils. Each case shows and hides the rows for one connect
     * type and calls toNext, so a type whose needs are already met advances at once. Values other
     * than 1, 2, 3, 4, 5, 7 and 8 change nothing.
     */
    public void showStatus(int status) {
        L.d(TAG, "showStatus: status = " + status);
        ThreadUtils.runOnMainThread(() -> {
            switch (status) {
                case 1:
                    visibleBtItem(true);
                    visibleLocationItem(true);
                    visibleBtScanItem(true);
                    toNext(status);
                    wifiRoot.setVisibility(GONE);
                    wlanRoot.setVisibility(GONE);
                    tvTitleHint.setVisibility(VISIBLE);
                    break;
                case 2:
                    wifiRoot.setVisibility(VISIBLE);
                    // The row reflects the static Wi-Fi Direct connection flag; type 8 uses
                    // qrHotspotShown instead.
                    wifiItemStatus(WifiDirectService.wifiDirectConnected);
                    toNext(status);
                    visibleLocationItem(true);
                    visibleBtScanItem(false);
                    visibleBtItem(false);
                    wlanRoot.setVisibility(GONE);
                    tvTitleHint.setVisibility(VISIBLE);
                    break;
                case 3:
                    wlanRoot.setVisibility(VISIBLE);
                    showWlanInfo();
                    toNext(status);
                    visibleBtItem(false);
                    wifiRoot.setVisibility(GONE);
                    visibleLocationItem(false);
                    visibleBtScanItem(false);
                    tvTitleHint.setVisibility(VISIBLE);
                    break;
                case 5:
                    visibleBtItem(true);
                    visibleBtScanItem(true);
                    wlanRoot.setVisibility(VISIBLE);
                    showWlanInfo();
                    toNext(status);
                    wifiRoot.setVisibility(GONE);
                    visibleLocationItem(false);
                    tvTitleHint.setVisibility(VISIBLE);
                    break;
                case 4:
                    visibleBtItem(true);
                    wifiRoot.setVisibility(VISIBLE);
                    wifiItemStatus(WifiDirectService.wifiDirectConnected);
                    visibleLocationItem(true);
                    visibleBtScanItem(true);
                    toNext(status);
                    wlanRoot.setVisibility(GONE);
                    tvTitleHint.setVisibility(VISIBLE);
                    break;
                // Unlike the other cases, type 7 leaves tvTitleHint as it was.
                case 7:
                    visibleBtItem(true);
                    visibleLocationItem(true);
                    visibleBtScanItem(true);
                    wlanRoot.setVisibility(GONE);
                    wifiRoot.setVisibility(GONE);
                    toNext(status);
                    break;
                case 8:
                    wifiRoot.setVisibility(VISIBLE);
                    wifiItemStatus(ConnectJumpManager.qrHotspotShown);
                    toNext(status);
                    visibleLocationItem(true);
                    visibleBtScanItem(false);
                    visibleBtItem(false);
                    wlanRoot.setVisibility(GONE);
                    tvTitleHint.setVisibility(VISIBLE);
                    break;
            }
        });
    }

    /**
     * Each call reads live system state rather than the rows, so a hidden row does not relax its
     * check. For example, toNext(1) with Bluetooth on but no location permission fires nothing;
     * after the permission is granted, the next toNext(1) fires onNext.
     */
    public void toNext(int status) {
        L.d(TAG, "toNext() status == " + status);
        L.e(TAG, "BluetoothUtil.isBlueToothOpen() = " + BluetoothUtil.isBlueToothOpen());
        L.e(TAG, "WifiDirectService.wifiDirectConnected = " + WifiDirectService.wifiDirectConnected);
        L.e(TAG, "ConnectJumpManager.wifiConnected = " + ConnectJumpManager.qrHotspotShown);
        L.e(TAG, "LocationUtils.hasLocationPermission(context)= " + LocationUtils.hasLocationPermission(context));
        L.e(TAG, "PERMISSION_BLUETOOTH = " + PermissionCheck.checkPermissionGrant(getContext(), PermissionCheck.getRequestPermissions(12)));
        // Type 4 needs Bluetooth on, Wi-Fi Direct connected and location permission. A status
        // matching no branch notifies nothing.
        if (status == 4) {
            if (BluetoothUtil.isBlueToothOpen() && WifiDirectService.wifiDirectConnected && LocationUtils.hasLocationPermission(context)) {
                if (listener != null) {
                    listener.onNext();
                }
            }
        } else if (status == 1) {
            if (BluetoothUtil.isBlueToothOpen() && LocationUtils.hasLocationPermission(context)) {
                if (listener != null) {
                    listener.onNext();
                }
            }
        } else if (status == 2) {
            if (WifiDirectService.wifiDirectConnected) {
                if (listener != null) {
                    listener.onNext();
                }
            }
        } else if (status == 5) {
            if (BluetoothUtil.isBlueToothOpen() && userCompleteHotPoint && LocationUtils.hasLocationPermission(context)) {
                if (listener != null) {
                    listener.onNext();
                }
            }
        } else if (status == 3) {
            if (userCompleteHotPoint) {
                if (listener != null) {
                    listener.onNext();
                }
            }
        } else if (status == 7) {
            // Type 7 also needs permission group 12, and it notifies onPermissionNeeded before
            // onNext.
            if (PermissionCheck.checkPermissionGrant(getContext(), PermissionCheck.getRequestPermissions(12)) && BluetoothUtil.isBlueToothOpen() && LocationUtils.hasLocationPermission(context)) {
                if (listener != null) {
                    listener.onPermissionNeeded();
                    listener.onNext();
                }
            }
        }
    }

    /**
     * Both branches post to the row's queue. The permission is read again inside the posted block
     * when filling the status.
     */
    public void visibleLocationItem(boolean b) {
        if (b && !LocationUtils.hasLocationPermission(context)) {
            locationRoot.post(() -> {
                locationRoot.setVisibility(VISIBLE);
                locationItemStatus(LocationUtils.hasLocationPermission(context));
            });
        } else {
            locationRoot.post(() -> locationRoot.setVisibility(GONE));
        }
    }

    /**
     * Whatever the value, every call also stops the countdown and peer scan through
     * stopWifiDirectCountDown, so both a connected report and a failed report end the timeout.
     */
    public void wifiItemStatus(boolean b) {
        L.d(TAG, "wifiItemStatus() b = " + b);
        tvWifiStatus.post(() -> {
            imgWifi.setEnabled(!b);
            tvWifiStatus.setEnabled(!b);
            tvWifiStatus.setText(context.getString(b ? R.string.connected : R.string.to_connect));
        });
        stopWifiDirectCountDown();
    }

    /**
     * toNext fires onNext once a type's needs are met. StatusClickListener taps fire
     * onWifiConnecting and onLocationClick. onPermissionNeeded only precedes onNext for type 7.
     */
    public interface NextListener {
        void onNext();

        void onWifiConnecting();

        void onLocationClick();

        void onPermissionNeeded();
    }
}
