/*
 * Home screen title bar. The menu button opens the settings layer, the voice button starts voice
 * input when a network is available, and the scan button opens a QR/BLE scan layer. Results from
 * that layer drive ConnectJumpManager connections. Five clicks on a hidden test view open a phone
 * state layer. Touch listeners on the menu and voice buttons keep dispatchTouchEvent true while
 * either is pressed. As a ViewHeightListener, the bar switches its background and divider between
 * theme colors and transparent. The hosting context is cast to BaseActivity in the constructor, so
 * it must be one.
 */
package net.fennora.motofun.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.view.ViewHeightListener;

import app.navi.ui.DataListener;
import listener.RedPointListener;

import java.util.Map;

import app.common.ToastHelper;

import net.fennora.carman.ThreadUtils;
import app.preinit.PreInitManager;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;
import net.fennora.motofun.ConnectJumpManager;

import ble.BleDispatcher;

import org.greenrobot.eventbus.EventBus;

import app.layer.MixQrBleLayer;

import app.ble3.SettingsLayer;
import app.ble3.PhoneStateLayer;

public class HomeTitleView extends RelativeLayout implements ViewHeightListener {

    private static final String TAG = "HomeTitleView";
    private View vTitleBg;
    private View vMenu;
    private ImageView vMenuIcon;
    private ImageView vRedPoint;
    private ImageView vRightAction, vRightScan;
    private int testCount = 0;
    private ClickCountView viewTest;
    private View vTitleLine;
    private RedPointListener mRedPointListener = new RedPointListener() {
    };

    private int mTitleBgColor;
    private int mTitleLineColor;

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL by both button touch listeners.
     */
    private boolean dispatchTouchEvent = false;

    private ThrottledClickListener mVoiceClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            // With no network, a toast is shown and voice is never started.
            if (!NetUtils.isOpenNetWork(getContext())) {
                ToastHelper.showToast(getContext(), R.string.network_error);
                return;
            }

            ((BaseActivity) getContext()).startVoice(false);
        }
    };

    private ThrottledClickListener mScanQrClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            toQrScanView(getContext());
        }
    };

    private ThrottledClickListener mMenuClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            LayerRouter.getInstance().popFragment(new SettingsLayer());
        }
    };

    /**
     * Returns false when the system WifiManager is unavailable.
     */
    private static boolean isWifiEnabled(@NonNull Context context) {
        boolean enabled = false;

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            enabled = wifiManager.isWifiEnabled();
        }

        return enabled;
    }

    /**
     * setWifiEnabled(true) runs on a background thread. On success the runnable is posted to the
     * main thread; on failure a toast is posted instead. If there is no WifiManager, neither
     * happens.
     */
    private static void setWifiEnabled(@NonNull Context context, Runnable runnable) {

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            ThreadUtils.executeAsync(() -> {
                if (wifiManager.setWifiEnabled(true)) {
                    ThreadUtils.runOnMainThread(runnable);
                } else {
                    L.d(TAG, "not open wifi");
                    ThreadUtils.runOnMainThread(() -> ToastHelper.showToast(context, R.string.cannot_open_wifi));
                }
            });
        }
    }

    public HomeTitleView(Context context) {
        this(context, null);
    }

    public HomeTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public HomeTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colors are resolved once here and reused on every onChanged call.
        mTitleBgColor = ContextCompat.getColor(context, net.fennora.motofun.R.color.theme_C_Main_BG);
        mTitleLineColor = ContextCompat.getColor(context, net.fennora.motofun.R.color.dialog_line);

        // Inflates with this view as the parent, so the findViewById lookups below resolve inside
        // this layout; it must come first.
        inflate(getContext(), net.fennora.motofun.R.layout.view_home_title, this);

        vTitleBg = findViewById(net.fennora.motofun.R.id.view_bg);
        vMenu = findViewById(net.fennora.motofun.R.id.v_menu);
        vMenuIcon = findViewById(net.fennora.motofun.R.id.iv_menu);
        vRedPoint = findViewById(net.fennora.motofun.R.id.iv_red_point);

        vRightAction = findViewById(net.fennora.motofun.R.id.iv_right_action);
        vRightAction.setImageResource(net.fennora.motofun.R.drawable.selector_home_voice);
        vRightScan = findViewById(net.fennora.motofun.R.id.iv_right_scan);
        vRightScan.setImageResource(net.fennora.motofun.R.drawable.ic_scan);

        vTitleLine = findViewById(net.fennora.motofun.R.id.view_title_line);
        viewTest = findViewById(net.fennora.motofun.R.id.view_test);
        // The limit is set before the listener; onReached opens PhoneStateLayer.
        viewTest.setClickCountLimit(5);
        viewTest.setOnClickCountListener(new ClickCountView.OnClickCountListener() {
            @Override
            public void onReached() {
                LayerRouter.getInstance().showFragment(new PhoneStateLayer());
            }
        });

        vMenu.setOnClickListener(mMenuClickListener);

        // Returns the result of the title view's own View.onTouchEvent. When that is true, the
        // button's onTouchEvent, and so its click listener, is skipped.
        vMenu.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dispatchTouchEvent = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    dispatchTouchEvent = false;
                }

                return HomeTitleView.super.onTouchEvent(event);
            }
        });

        // The menu starts hidden; callers reveal it through setMenuVisibility.
        setMenuVisibility(View.INVISIBLE);

        vRightAction.setOnClickListener(mVoiceClickListener);
        vRightAction.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dispatchTouchEvent = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    dispatchTouchEvent = false;
                }

                return HomeTitleView.super.onTouchEvent(event);
            }
        });

        PreInitManager.init(getContext());
        updateSpeechViewStatus();

        // The scan button stays visible only when Config.isMoto() is false, per the call below.
        vRightScan.setOnClickListener(mScanQrClickListener);
        // 是否需要扫码
        updateScanViewStatus(!Config.isMoto());
    }

    /**
     * Lets callers check whether a press on the menu or voice button is in progress.
     */
    public boolean isDispatchTouchEvent() {
        return dispatchTouchEvent;
    }

    @Override
    public float getViewHeight() {
        // Pixel size taken from the title height dimension resource.
        return getResources().getDimensionPixelSize(net.fennora.motofun.R.dimen.home_title_height);
    }

    @Override
    public void onChanged(boolean visibility) {
        if (vTitleBg != null) {
            vTitleBg.setBackgroundColor(visibility ? mTitleBgColor : Color.TRANSPARENT);
        }

        if (vTitleLine != null) {
            vTitleLine.setBackgroundColor(visibility ? mTitleLineColor : Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setMenuVisibility(int visibility) {
        if (vMenu != null) {
            vMenu.setVisibility(visibility);
        }
    }

    public void setRedPointStatus(boolean status) {
        vRedPoint.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns silently unless the context is a BaseActivity. Scan results come back through
     * onQrScanExecuteListener.
     */
    public void toQrScanView(Context context) {
        if (!(context instanceof BaseActivity)) {
            return;
        }

        LayerRouter.getInstance().showFragment(new MixQrBleLayer(onQrScanExecuteListener));
    }

    public void updateScanViewStatus(boolean status) {
        vRightScan.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    public void onPxcConnectChanged() {

    }

    /**
     * GONE rather than INVISIBLE, so the button takes no layout space when speech is disabled.
     */
    public void updateSpeechViewStatus() {
        if (((BaseActivity) getContext()).isSpeechEnabled()) {
            vRightAction.setVisibility(View.VISIBLE);
        } else {
            vRightAction.setVisibility(View.GONE);
        }
    }

    private final DataListener onQrScanExecuteListener = new DataListener() {
        @Override
        public void onDataChanged(Map map) {
            // Both values are cast to String. When both are empty the result is only logged and
            // nothing else happens.
            String brand = (String) map.get("carbrand");
            String mode = (String) map.get("carmode");
            if (TextUtils.isEmpty(brand) && TextUtils.isEmpty(mode)) {
                L.e(TAG, "onScanCallBack: brand is null ,  mode is null");
            }
        }

        @Override
        public void onPairChanged(String name, String mac) {
            // Device name and MAC are inserted unencoded into a fixed request string that serves
            // as the connect key.
            String downloadUrl = String.format("http://www.vendor.example/down6/654/655/_motofun?action=64&name=%s&bm=%s", name, mac);

            // If this is the same manually connected BLE device, it returns without reconnecting
            // or posting the event.
            if (ConnectJumpManager.getInstance(getContext()).isManualSameBleDevice(downloadUrl)) {
                return;
            }

            ConnectJumpManager.getInstance(getContext()).connect(downloadUrl);
            // Posts the plain string event after the connect call.
            EventBus.getDefault().post("event_ble");
        }

        @Override
        public void onMessage(String msg) {
            // 含弹窗
            ConnectJumpManager.getInstance(getContext()).setConnectListener(() -> {

                MirrorStandardDialog dialog = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
                if (dialog != null) {
                    dialog.setTitle(net.fennora.motofun.R.string.remindered);
                    dialog.setContent(net.fennora.motofun.R.string.the_vehicle_unsupport_qr_code_2connect);
                    dialog.setCenterEnterText(net.fennora.motofun.R.string.close);
                    dialog.show();
                }
            });

            // The dialog listener is registered first. Then all scans stop and the current BLE
            // link drops before connecting with the scanned message.
            BleDispatcher.getInstance().stopAllScans();
            ConnectJumpManager.getInstance(getContext()).disconnectBle();
            ConnectJumpManager.getInstance(getContext()).connect(msg);
        }
    };
}
