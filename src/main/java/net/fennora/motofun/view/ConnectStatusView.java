/*
 * Shows connection status rows for Bluetooth, Wi-Fi and a BLE network link. Each row can be
 * connecting, connected, or disconnected with a tappable retry link. Other code reports state
 * through updateStatus or the updateBtStatus, updateWifiStatus and updateBleNetStatus wrappers.
 * updateStatus reads the stored device type to decide which rows apply, ignores states for rows
 * not in use, and posts most view changes to the main thread. Each connecting state starts a
 * one-second Handler tick that becomes a disconnect after its timeout unless a connected report
 * stops it first. Retry taps go through one shared ClickableSpan to ConnectJumpManager, and the
 * connect button posts a QR scan event on EventBus.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ble.BleDispatcher;
import app.card.HomeCard;
import app.navi.ui.AppModule;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.LocationUtils;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.TextShowUtils;
import net.fennora.motofun.ConnectJumpManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements HomeCard so a host can drive it through onResume, onDestroy and the click hooks.
 */
public class ConnectStatusView extends FrameLayout implements HomeCard {
    private TextView vBleNetStatus;
    private TextView vBtStatus;
    private TextView vWifiStatus;
    private LinearLayout llStatus;
    private LinearLayout llBleNetStatus;
    private LinearLayout llBtStatus;
    private LinearLayout llWifiStatus;
    private TextView imgBleNetStatus;
    private TextView imgBtStatus;
    private TextView imgWifiStatus;
    private Button btnConnect;

    /**
     * Field initializers run after the FrameLayout constructor returns, so getContext() is already
     * set here, and before init(), which formats both strings.
     */
    private final String disconnectStr = getContext().getString(R.string.disconnected);
    /**
     * Not final: switchLine replaces it with the retry text prefixed by a newline or a space. All
     * three rows share it, so the most recent measurement decides the prefix that the disconnect
     * branches format in.
     */
    private String againConnectStr = getContext().getString(R.string.connect_again);
    /**
     * Pixel width of the disconnect text, a space and the unprefixed retry text, plus the t_3
     * dimension, measured once in init; switchLine wraps the retry link onto a new line when a row
     * is narrower than this.
     */
    private float mTextWidth;
    /**
     * State codes for updateStatus: BT, Wi-Fi and BLE net each have connected, connecting and
     * disconnect codes, and STATUS_NONE hides the status area.
     */
    public static final int STATUS_NONE = 1;
    public static final int STATUS_BT_CONNECTED = 2;
    public static final int STATUS_BT_CONNECTING = 3;
    public static final int STATUS_BT_DISCONNECT = 4;
    public static final int STATUS_WIFI_CONNECTED = 5;
    public static final int STATUS_WIFI_CONNECTING = 6;
    public static final int STATUS_WIFI_DISCONNECT = 7;
    public static final int STATUS_BLE_NET_CONNECTED = 8;
    public static final int STATUS_BLE_NET_CONNECTING = 9;
    public static final int STATUS_BLE_NET_DISCONNECT = 10;

    /**
     * Shared by the connect button and btnConnectClick; a click posts the string event
     * "to_qr_scan" on the default EventBus for a subscriber to handle.
     */
    private final ThrottledClickListener onSingleClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View view) {
           EventBus.getDefault().post("to_qr_scan");
        }
    };

    /**
     * Countdown limits in milliseconds, compared against counters that grow by 1000 per tick.
     * Because the check is strictly greater, the Bluetooth and Wi-Fi timeout fires on the 16th
     * tick (16000 > 15000), about 16 s after start, and the BLE net one on the 31st.
     */
    private final int TIMEOUT = 15 * 1000;
    private final int BLE_NET_TIMEOUT = 30 * 1000;
    /**
     * Elapsed milliseconds per countdown; reset to 0 on start but left as is on stop, so the
     * getters report the last value reached.
     */
    private int currentBleNetTime = 0;
    private int currentBtTime = 0;
    private int currentWifiTime = 0;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the view,
     * so the countdown ticks and the updateStatus calls they make run on that thread.
     */
    private Handler bleNetHandler = new Handler();
    private Handler btHandler = new Handler();
    private Handler wifiHandler = new Handler();
    private static final String TAG = "ConnectStatusView";

    public ConnectStatusView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ConnectStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConnectStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view, looks up every row and then measures the retry width;
     * initStatus must come last because updateStatus touches the views found here.
     */
    private void init(Context context) {
        View view = inflate(context, net.fennora.motofun.R.layout.view_connect_status, this);
        llStatus = view.findViewById(net.fennora.motofun.R.id.ll_status);
        llBleNetStatus = view.findViewById(net.fennora.motofun.R.id.ll_ble_net_status);
        vBleNetStatus = view.findViewById(net.fennora.motofun.R.id.tv_ble_net_status);
        imgBleNetStatus = view.findViewById(net.fennora.motofun.R.id.img_ble_net_status);
        llBtStatus = view.findViewById(net.fennora.motofun.R.id.ll_bt_status);
        vBtStatus = view.findViewById(net.fennora.motofun.R.id.tv_bt_status);
        imgBtStatus = view.findViewById(net.fennora.motofun.R.id.img_bt_status);
        llWifiStatus = view.findViewById(net.fennora.motofun.R.id.ll_wifi_status);
        vWifiStatus = view.findViewById(net.fennora.motofun.R.id.tv_wifi_status);
        imgWifiStatus = view.findViewById(net.fennora.motofun.R.id.img_wifi_status);
        String str = String.format("%s %s", disconnectStr, againConnectStr);
        // vWifiStatus's paint is used for the measurement, and switchLine compares the result
        // against every row.
        mTextWidth = vWifiStatus.getPaint().measureText(str)
                + getResources().getDimensionPixelSize(net.fennora.carman.theme.dark.R.dimen.t_3);
        btnConnect = view.findViewById(net.fennora.motofun.R.id.btn_connect);
        btnConnect.setOnClickListener(onSingleClickListener);
        // Moto series builds show the button without its compound drawables.
        if(Config.isMotoSeries()){
            btnConnect.setCompoundDrawables(null,null,null,null);
        }
        initStatus();
    }

    /**
     * Picks the initial states from the saved QR URL. A BLE net type starts only the BLE net row
     * connecting. Otherwise Bluetooth starts connecting, and Wi-Fi does too unless the QR is a
     * hotspot type. No saved URL means STATUS_NONE. Each call still passes the qrUrl check at the
     * top of updateStatus.
     */
    private void initStatus() {
        String qr = SpUtil.getString(getContext(), "sp_scn_qr_url", null);
        if (!TextUtils.isEmpty(qr)) {
            if (ConnectJumpManager.getInstance(getContext()).isBleNetType()) {
                updateStatus(STATUS_BLE_NET_CONNECTING);
            } else {
                updateStatus(STATUS_BT_CONNECTING);
                if (!ConnectJumpManager.getInstance(getContext()).isQrHotspotType()) {
                    updateStatus(STATUS_WIFI_CONNECTING);
                }
            }
        } else {
            updateStatus(STATUS_NONE);
        }
    }

    /**
     * Every caller passes GONE. Easyride builds apply the requested visibility and Moto builds
     * always show the button. If both checks hold, the Moto one runs second and wins. Other builds
     * leave the button as it is.
     */
    private void showConnectBtn(int visible) {
        if (btnConnect != null) {
            if (Config.isMotoEasyride()) {
                btnConnect.setVisibility(visible);
            }
            if (Config.isMoto()) {
                btnConnect.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Simulates a tap, so the same listener runs as for a real click, including its EventBus post.
     */
    public void btnConnectClick() {
        if (btnConnect != null) {
            btnConnect.performClick();
        }
    }

    /**
     * Resets the counter and removes any pending tick before posting the first one a second later,
     * so repeated starts never run two chains of ticks at once.
     */
    private void startBleNetCountDown() {
        if (bleNetHandler != null) {
            currentBleNetTime = 0;
            bleNetHandler.removeCallbacks(bleNetCountDownRunnable);
            bleNetHandler.postDelayed(bleNetCountDownRunnable, 1000);
        }
    }

    private void startBtCountDown() {
        if (btHandler != null) {
            currentBtTime = 0;
            btHandler.removeCallbacks(btCountDownRunnable);
            btHandler.postDelayed(btCountDownRunnable, 1000);
        }
    }

    private void startWifiCountDown() {
        if (wifiHandler != null) {
            currentWifiTime = 0;
            wifiHandler.removeCallbacks(wifiCountDownRunnable);
            wifiHandler.postDelayed(wifiCountDownRunnable, 1000);
        }
    }

    /**
     * Removing the pending tick ends the chain, since each tick reposts itself only while under
     * the limit.
     */
    private void stopBleNetCountDown() {
        if (bleNetHandler != null) {
            bleNetHandler.removeCallbacks(bleNetCountDownRunnable);
        }
    }

    private void stopBtCountDown() {
        if (btHandler != null) {
            btHandler.removeCallbacks(btCountDownRunnable);
        }
    }

    private void stopWifiCountDown() {
        if (wifiHandler != null) {
            wifiHandler.removeCallbacks(wifiCountDownRunnable);
        }
    }

    /**
     * Used only for the log line in updateStatus; any unknown code logs as STATUS_NONE.
     */
    private String status2Name(int status) {
        switch (status) {
            case STATUS_NONE:
                return "STATUS_NONE";
            case STATUS_BT_CONNECTED:
                return "STATUS_BT_CONNECTED";
            case STATUS_BT_CONNECTING:
                return "STATUS_BT_CONNECTING";
            case STATUS_BT_DISCONNECT:
                return "STATUS_BT_DISCONNECT";
            case STATUS_WIFI_CONNECTED:
                return "STATUS_WIFI_CONNECTED";
            case STATUS_WIFI_CONNECTING:
                return "STATUS_WIFI_CONNECTING";
            case STATUS_WIFI_DISCONNECT:
                return "STATUS_WIFI_DISCONNECT";
            case STATUS_BLE_NET_CONNECTED:
                return "STATUS_BLE_NET_CONNECTED";
            case STATUS_BLE_NET_CONNECTING:
                return "STATUS_BLE_NET_CONNECTING";
            case STATUS_BLE_NET_DISCONNECT:
                return "STATUS_BLE_NET_DISCONNECT";
            default:
                return "STATUS_NONE";
        }
    }

    /**
     * Posts to the TextView so getWidth() reads a laid-out width. Connected shows the plain
     * connected text. Disconnected compares the width with mTextWidth to choose a newline or a
     * space before the retry text, e.g. a 300 px row against a 340 px text wraps, then builds the
     * clickable text.
     */
    private synchronized void switchLine(TextView textView, boolean isConnect) {
        textView.post(() -> {
            if (isConnect) {
                textView.setText(getContext().getString(net.fennora.motofun.R.string.connected));
            } else {
                double w0 = textView.getWidth();
                L.d(TAG, "w0:" + w0 + ", w1:" + mTextWidth);
                // Wrap "connect again" onto a second line when it does not fit
                if (w0 < mTextWidth) {
                    L.d(TAG, "换行");
                    againConnectStr = "\n" + getContext().getString(R.string.connect_again);
                } else {
                    L.d(TAG, "未换行");
                    againConnectStr = " " + getContext().getString(R.string.connect_again);
                }
                textClickSpan(textView);
            }
        });
    }

    /**
     * Installing LinkMovementMethod lets the ClickableSpan receive taps, and the transparent
     * highlight stops the tapped span from being tinted. The text comes from
     * TextShowUtils.spanTextColorClick with the focus color and the shared span, using whatever
     * prefix switchLine just set.
     */
    private synchronized void textClickSpan(TextView vWifiConnect) {
        L.d(TAG, "textClickSpan()  textView == " + vWifiConnect.getText());
        vWifiConnect.setMovementMethod(LinkMovementMethod.getInstance());
        vWifiConnect.setText(TextShowUtils.spanTextColorClick(getContext(), disconnectStr,
                againConnectStr, net.fennora.motofun.R.color.C_Text_Focus, clickableSpan));
        vWifiConnect.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * One span instance serves all three rows, so onClick tells them apart by comparing the tapped
     * widget with each status TextView.
     */
    private final ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (widget == vBleNetStatus) {
                L.e(TAG, "widget == vBleNetStatus");
                // A BLE net retry sets connect type 7 and starts through connectFrom with a source
                // tag.
                ConnectJumpManager.getInstance(getContext()).connectType = 7;
                ConnectJumpManager.getInstance(getContext()).connectFrom(null, "from_net_ble_home_status");
            }
            if (widget == vBtStatus) {
                // A Bluetooth retry stops with a toast when location services are off, leaving the
                // connect type untouched.
                if (!LocationUtils.isLocationEnabled(getContext())) {
                    ToastUtil.showToast(getContext().getString(R.string.please_open_location_server_try_again));
                    return;
                }
                ConnectJumpManager.getInstance(getContext()).connectType = 1;
                ConnectJumpManager.getInstance(getContext()).connect(null);
            }
            if (widget == vWifiStatus) {
                // Maps the stored device type to a Wi-Fi connect type: 3 or 5 gives 3, and 2 or 4
                // gives 2. Anything else, including the -1 default and 8, passes -1. For example,
                // a stored 5 calls connectWithType(null, 3).
                int type = SpUtil.getInt(getContext(), "sp_connect_device_type", -1);
                int connectType = -1;
                if (type == 3 || type == 5) {
                    connectType = 3;
                } else if (type == 2 || type == 4) {
                    connectType = 2;
                }
                ConnectJumpManager.getInstance(getContext()).connectWithType(null, connectType);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    @Override
    public void onResume() {
        ThreadUtils.runOnMainThread(this::statusShow);
    }

    /**
     * Sets row visibility from the stored device type: 1 or 6 show only Bluetooth, 2 or 3 only
     * Wi-Fi, and 4 or 5 both. Type 8 shows Wi-Fi and leaves the Bluetooth row as it was. Listed
     * types hide the BLE net row. A BLE net connection overrides all of this and shows only its
     * row. Unlisted types such as -1 leave the Wi-Fi and Bluetooth rows untouched.
     */
    public void statusShow() {
        int type = SpUtil.getInt(getContext(), "sp_connect_device_type", -1);
        if (type == 5 || type == 4 || type == 3 || type == 2 || type == 8) {
            llWifiStatus.setVisibility(VISIBLE);
            llBleNetStatus.setVisibility(GONE);
        } else if (type == 1 || type == 6) {
            llWifiStatus.setVisibility(GONE);
            llBleNetStatus.setVisibility(GONE);
        }
        if (type == 1 || type == 4 || type == 5 || type == 6) {
            llBtStatus.setVisibility(VISIBLE);
            llBleNetStatus.setVisibility(GONE);
        } else if (type == 2 || type == 3) {
            llBtStatus.setVisibility(GONE);
            llBleNetStatus.setVisibility(GONE);
        }
        if (ConnectJumpManager.getInstance(getContext()).isBleNetType()) {
            llBleNetStatus.setVisibility(VISIBLE);
            llWifiStatus.setVisibility(GONE);
            llBtStatus.setVisibility(GONE);
        }
    }

    /**
     * Does nothing while ConnectJumpManager has no QR URL. Otherwise it refreshes row visibility,
     * then handles the status only if the stored device type uses that row, returning early for
     * others. Connecting states check the live connection first and jump straight to connected if
     * it already holds. Calls back in through the wrappers reenter this synchronized method on the
     * same lock, which Java allows.
     */
    public synchronized void updateStatus(int status) {
        if (TextUtils.isEmpty(ConnectJumpManager.getInstance(getContext()).qrUrl)) {
            return;
        }
        ThreadUtils.runOnMainThread(() -> statusShow());
        int type = SpUtil.getInt(getContext(), "sp_connect_device_type", -1);
        L.ps(TAG, "type:" + type + " updateStatus == " + status2Name(status));
        switch (status) {
            case STATUS_NONE:
                // Runs on the calling thread, unlike the other cases; Moto builds keep the status
                // area's space with INVISIBLE, while others collapse it.
                llStatus.setVisibility(Config.isMoto() ? INVISIBLE : GONE);
                btnConnect.setVisibility(VISIBLE);
                break;
            case STATUS_BT_CONNECTED:
                // Types 5 and 6 and types 1 and 4 run the same steps. The static wlanPopupShown
                // flag is set on Bluetooth connect and cleared on Bluetooth disconnect.
                if (type == 6 || type == 5) {
                    stopBtCountDown();
                    ThreadUtils.runOnMainThread(() -> {
                        llStatus.setVisibility(View.VISIBLE);
                        vBtStatus.setVisibility(View.VISIBLE);
                        switchLine(vBtStatus, true);
                        imgBtStatus.setEnabled(true);
                        showConnectBtn(GONE);
                    });
                    ConnectJumpManager.wlanPopupShown = true;
                } else if (type == 1 || type == 4) {
                    stopBtCountDown();
                    ThreadUtils.runOnMainThread(() -> {
                        llStatus.setVisibility(View.VISIBLE);
                        vBtStatus.setVisibility(View.VISIBLE);
                        switchLine(vBtStatus, true);
                        imgBtStatus.setEnabled(true);
                        showConnectBtn(GONE);
                    });
                    ConnectJumpManager.wlanPopupShown = true;
                } else {
                    return;
                }
                break;
            case STATUS_BT_CONNECTING:
                if (type == 6 || type == 5) {
                    // If BleDispatcher already reports the HUD connected, the countdown is skipped
                    // and the row goes straight to connected.
                    if (BleDispatcher.getInstance().isHudConnected()) {
                        updateBtStatus(true);
                    } else {
                        // Otherwise a tick chain starts, and without a connected report before the
                        // timeout, btCountDownRunnable reports STATUS_BT_DISCONNECT.
                        startBtCountDown();
                        ThreadUtils.runOnMainThread(() -> {
                            llStatus.setVisibility(View.VISIBLE);
                            vBtStatus.setVisibility(View.VISIBLE);
                            vBtStatus.setText(getContext().getString(R.string.connecting));
                            showConnectBtn(GONE);
                        });
                    }
                } else if (type == 1 || type == 4) {
                    if (BleDispatcher.getInstance().isHudConnected()) {
                        updateBtStatus(true);
                    } else {
                        startBtCountDown();
                        ThreadUtils.runOnMainThread(() -> {
                            llStatus.setVisibility(View.VISIBLE);
                            vBtStatus.setVisibility(View.VISIBLE);
                            vBtStatus.setText(getContext().getString(R.string.connecting));
                            showConnectBtn(GONE);
                        });
                    }
                } else {
                    return;
                }
                break;
            case STATUS_BT_DISCONNECT:
                if (type == 6 || type == 5) {
                    // The countdown stops before anything else, and the disconnect is dropped
                    // while BleDispatcher still reports the HUD connected.
                    stopBtCountDown();
                    if (BleDispatcher.getInstance().isHudConnected()) {
                        return;
                    }
                    ThreadUtils.runOnMainThread(() -> {
                        llStatus.setVisibility(View.VISIBLE);
                        vBtStatus.setVisibility(View.VISIBLE);
                        // The plain text is set first and then replaced by the clickable version
                        // that switchLine posts to the TextView.
                        vBtStatus.setText(String.format("%s %s", disconnectStr, againConnectStr));
                        switchLine(vBtStatus, false);
                        imgBtStatus.setEnabled(false);
                        showConnectBtn(GONE);
                    });
                    ConnectJumpManager.wlanPopupShown = false;
                } else if (type == 4 || type == 1) {
                    stopBtCountDown();
                    if (BleDispatcher.getInstance().isHudConnected()) {
                        return;
                    }
                    ThreadUtils.runOnMainThread(() -> {
                        llStatus.setVisibility(View.VISIBLE);
                        vBtStatus.setVisibility(View.VISIBLE);
                        vBtStatus.setText(String.format("%s %s", disconnectStr, againConnectStr));
                        switchLine(vBtStatus, false);
                        imgBtStatus.setEnabled(false);
                        showConnectBtn(GONE);
                    });
                    ConnectJumpManager.wlanPopupShown = false;
                } else {
                    return;
                }
                break;
            case STATUS_WIFI_CONNECTED:
                // Wi-Fi states apply to types 2, 3, 4, 5 and 8, the same set for which statusShow
                // shows the Wi-Fi row. Popup state goes through setPopupShown rather than the
                // static flag.
                if (type == 5 || type == 4 || type == 3 || type == 2 || type == 8) {
                    stopWifiCountDown();
                    ThreadUtils.runOnMainThread(() -> {
                        llStatus.setVisibility(View.VISIBLE);
                        vWifiStatus.setVisibility(View.VISIBLE);
                        switchLine(vWifiStatus, true);
                        imgWifiStatus.setEnabled(true);
                        showConnectBtn(GONE);
                    });
                    ConnectJumpManager.getInstance(getContext()).setPopupShown(true);
                } else {
                    return;
                }
                break;
            case STATUS_WIFI_CONNECTING:
                if (type == 5 || type == 4 || type == 3 || type == 2 || type == 8) {
                    // Checks the PxcManager car connector; if it is already connected, reports
                    // Wi-Fi connected instead of starting the countdown.
                    if (PxcManager.getInstance(getContext()).getCarConnector().isConnected()) {
                        updateWifiStatus(true);
                    } else {
                        ThreadUtils.runOnMainThread(() -> {
                            llStatus.setVisibility(View.VISIBLE);
                            vWifiStatus.setVisibility(View.VISIBLE);
                            vWifiStatus.setText(getContext().getString(R.string.connecting));
                            showConnectBtn(GONE);
                        });
                        startWifiCountDown();
                    }
                } else {
                    return;
                }
                break;
            case STATUS_WIFI_DISCONNECT:
                if (type == 5 || type == 4 || type == 3 || type == 2 || type == 8) {
                    stopWifiCountDown();
                    // A Wi-Fi disconnect, including one raised by the timeout tick, is dropped
                    // while the car connector is still connected.
                    if (PxcManager.getInstance(getContext()).getCarConnector().isConnected()) {
                        return;
                    }
                    ThreadUtils.runOnMainThread(() -> {
                        llStatus.setVisibility(View.VISIBLE);
                        vWifiStatus.setVisibility(View.VISIBLE);
                        vWifiStatus.setText(String.format("%s %s", disconnectStr, againConnectStr));
                        switchLine(vWifiStatus, false);
                        imgWifiStatus.setEnabled(false);
                        showConnectBtn(GONE);
                    });
                    ConnectJumpManager.getInstance(getContext()).setPopupShown(false);
                } else {
                    return;
                }
                break;
            case STATUS_BLE_NET_CONNECTED:
                // BLE net states apply only while ConnectJumpManager reports a BLE net type,
                // whatever the stored device type, and they check the same car connector as Wi-Fi.
                if (!ConnectJumpManager.getInstance(getContext()).isBleNetType()) {
                    return;
                }
                stopBleNetCountDown();
                ThreadUtils.runOnMainThread(() -> {
                    llStatus.setVisibility(View.VISIBLE);
                    vBleNetStatus.setVisibility(View.VISIBLE);
                    switchLine(vBleNetStatus, true);
                    imgBleNetStatus.setEnabled(true);
                    showConnectBtn(GONE);
                });
                break;
            case STATUS_BLE_NET_CONNECTING:
                if (!ConnectJumpManager.getInstance(getContext()).isBleNetType()) {
                    return;
                }
                if (PxcManager.getInstance(getContext()).getCarConnector().isConnected()) {
                    updateBleNetStatus(true);
                } else {
                    ThreadUtils.runOnMainThread(() -> {
                        llStatus.setVisibility(View.VISIBLE);
                        vBleNetStatus.setVisibility(View.VISIBLE);
                        vBleNetStatus.setText(getContext().getString(R.string.connecting));
                        showConnectBtn(GONE);
                    });
                    // This countdown uses the 30-second limit, and no popup flag is touched for
                    // BLE net.
                    startBleNetCountDown();
                }
                break;
            case STATUS_BLE_NET_DISCONNECT:
                if (!ConnectJumpManager.getInstance(getContext()).isBleNetType()) {
                    return;
                }
                stopBleNetCountDown();
                if (PxcManager.getInstance(getContext()).getCarConnector().isConnected()) {
                    return;
                }
                ThreadUtils.runOnMainThread(() -> {
                    llStatus.setVisibility(View.VISIBLE);
                    vBleNetStatus.setVisibility(View.VISIBLE);
                    vBleNetStatus.setText(String.format("%s %s", disconnectStr, againConnectStr));
                    switchLine(vBleNetStatus, false);
                    imgBleNetStatus.setEnabled(false);
                    showConnectBtn(GONE);
                });
                break;
        }
    }

    /**
     * The wrappers stop the matching countdown on connect before forwarding. On disconnect the
     * countdown is stopped inside updateStatus instead, but only if the status is not dropped
     * earlier for the current type or an empty QR URL.
     */
    public synchronized void updateBleNetStatus(boolean connected) {
        if (connected) {
            stopBleNetCountDown();
        }
        updateStatus(connected ? STATUS_BLE_NET_CONNECTED : STATUS_BLE_NET_DISCONNECT);
    }

    /**
     * Also called from the Bluetooth connecting case when BleDispatcher already reports the HUD
     * connected.
     */
    public synchronized void updateBtStatus(boolean connected) {
        if (connected) {
            stopBtCountDown();
        }
        updateStatus(connected ? STATUS_BT_CONNECTED : STATUS_BT_DISCONNECT);
    }

    public synchronized void updateWifiStatus(boolean connected) {
        if (connected) {
            stopWifiCountDown();
        }
        updateStatus(connected ? STATUS_WIFI_CONNECTED : STATUS_WIFI_DISCONNECT);
    }

    /**
     * Milliseconds counted by the BLE net countdown so far, in steps of 1000.
     */
    public int getCurrentBleNetTime() {
        return currentBleNetTime;
    }

    public int getCurrentBtTime() {
        return currentBtTime;
    }

    public int getCurrentWifiTime() {
        return currentWifiTime;
    }

    private Runnable bleNetCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick adds a second. At or below the limit it reposts itself; above it the chain
            // ends and a disconnect is reported. For example, ticks 1 to 30 reach 30000 and
            // continue, and tick 31 reaches 31000 and times out.
            currentBleNetTime += 1000;
            if (currentBleNetTime > BLE_NET_TIMEOUT) {
                L.e(TAG, "ble_net  TIME_OUT");
                stopBleNetCountDown();
                updateStatus(STATUS_BLE_NET_DISCONNECT);
                return;
            }
            bleNetHandler.postDelayed(bleNetCountDownRunnable, 1000);
        }
    };

    private Runnable btCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            currentBtTime += 1000;
            if (currentBtTime > TIMEOUT) {
                L.e(TAG, "bt  TIME_OUT");
                stopBtCountDown();
                // The timeout reports through updateStatus, which still drops it if BleDispatcher
                // now reports the HUD connected.
                updateStatus(STATUS_BT_DISCONNECT);
                return;
            }
            btHandler.postDelayed(btCountDownRunnable, 1000);
        }
    };

    private Runnable wifiCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Same pattern as the Bluetooth tick, with its own counter and Handler and the same
            // 15-second limit.
            currentWifiTime += 1000;
            if (currentWifiTime > TIMEOUT) {
                L.e(TAG, "wifi  TIME_OUT");
                stopWifiCountDown();
                updateStatus(STATUS_WIFI_DISCONNECT);
                return;
            }
            wifiHandler.postDelayed(wifiCountDownRunnable, 1000);
        }
    };

    @Override
    public float getViewHeight() {
        return 0;
    }

    @Override
    public AppModule getIHomeType() {
        return null;
    }

    @Override
    public void onDestroy() {
        BleDispatcher.getInstance().setStateCallback(null);
        stopBleNetCountDown();
        stopBtCountDown();
        stopWifiCountDown();
    }

    @Override
    public void topClick() {

    }

    public void bottomLeftClick() {

    }

    public void bottomRightClick() {

    }

    @Override
    public void onRefresh() {

    }
}
