/*
 * Builds and drives the settings screen layer: on creation it binds each row view, fills labels
 * from values saved through SpUtil, creates the login presenter, and attaches one throttled click
 * listener whose view-id branches open dialogs, sub-layers or permission checks. Device and
 * connection state reach the screen three ways: BleDispatcher callbacks and onResume refresh the
 * HUD row, PxcManager connect and disconnect callbacks run LayoutRefreshTask to show or hide the
 * encryption row, and EventBus string events update the login and navigation-app labels. onCreate
 * must run before the other lifecycle methods, since they use the views, activity and presenter it
 * sets, and onDestroy removes the registrations it and onResume made.
 */
package app.ble3;

import app.presenter2.TestPhonePresenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.common.ToastHelper;

import app.message.StopServiceCommand;

import app.presenter.ExtendedViewCallback;

import app.refresh.RefreshListener;

import app.links.LinkManager;

import app.layer.NormalWebviewLayer;

import app.common.LockFloatController;

import account.PersonalDetailsPresenter;

import app.socks.Socks5Manager;

import ble.BleDispatcher;

import blelistener.BleDeviceListener;

import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;
import net.fennora.carman.ble_net.BleNetHelper;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.dialog.CommonSelectDialog;
import net.fennora.carman.common.dialog.VirtualDialogFactory;
import net.fennora.carman.common.entity.AutoApp;
import net.fennora.carman.common.view.CommonTitleView;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.sdk_communication.MdnsClient;
import net.fennora.carman.sdk_communication.ConditionalRunnable;
import net.fennora.carman.system.fragment.FeedbackFragment;
import net.fennora.carman.system.receiver.RefreshWidgetReceiver;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.BroadcastReceiverUtils;
import net.fennora.carman.utils.ClientVerify;
import net.fennora.carman.utils.GeneralUtil;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MapHelper;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.WifiNetworkOwner;
import net.fennora.motofun.HomeActivity;
import net.fennora.motofun.R;
import net.fennora.motofun.fragment.AboutFragment;
import net.fennora.motofun.view.WifiDirectDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import authorization.LoginPresenter;
import authorization.MapboxPresenter;

/**
 * Registered as a listener with BleDispatcher, the refresh receiver, the title view and the login
 * presenter, so the callback methods below are invoked by those owners; several of them are empty
 * here.
 */
public class SettingsLayer extends MirrorLayer implements ExtendedViewCallback, RefreshListener, CommonTitleView.TitleClickListener, BleDeviceListener {
    private CheckBox lockFloatCheckBox;
    private ConstraintLayout preventErrorLayout;
    private TextView naviAppText;
    private RelativeLayout naviAppLayout, googleAutoLayout;
    private TextView autoAppNameText;
    protected RelativeLayout aboutLayout;
    private ViewGroup loginLayout;
    private TextView loginLabel;
    protected RelativeLayout headerLayout;
    private TextView wifiDirectNameText;
    private TextView bleNameText;
    private CommonTitleView titleView;

    /**
     * Host activity, set in onCreate only when the context is a FragmentActivity; otherwise it
     * stays null, which is why several click handlers check it first.
     */
    private BaseActivity activity;

    /**
     * Created once in initPresenter; login checks, onPause and onDestroy dereference it, so it
     * must exist before refreshState runs.
     */
    private PersonalDetailsPresenter loginPresenter;
    /**
     * Restored from the saved JSON in bindViews, dropped when its package has no launch intent,
     * and replaced by the picker callback.
     */
    private AutoApp autoApp;
    private View firmwareInfoView;
    /**
     * One shared instance is added to four connector callback lists in onCreate; removing this
     * same instance in onDestroy is what detaches it.
     */
    private final ConditionalRunnable connectionListener = new LayoutRefreshTask(this);

    /**
     * Null means no receiver is registered; registerRefreshReceiver and onDestroy rely on that to
     * register and unregister once.
     */
    protected RefreshWidgetReceiver refreshReceiver;
    /**
     * 加密方式
     */
    private TextView encryptText;
    private ViewGroup encryptContainer;
    private TextView connMatchTipsText;
    private ImageView preventRedDot;

    /**
     * Single throttled listener shared by most rows; it dispatches on the clicked view's id, and
     * an id with no matching branch does nothing.
     */
    private final ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            final int id = v.getId();
            // The about row refreshes the presenter's view rather than opening a page.
            if (id == R.id.rl_system_about) {
                loginPresenter.refreshView();
            } else if (id == R.id.iv_back) {
                if (activity != null) activity.onBackPressed();
            } else if (id == R.id.rl_login) {
                //登陆界面
                String token = getLoginToken();
                // A missing token means logged out, so the login flow starts; with a token the
                // personal-info layer is shown instead.
                if (TextUtils.isEmpty(token)) {
                    LoginPresenter.loginByGoogle2(activity);
                } else {
                    if (activity != null) {
                        LayerRouter.getInstance().showFragment(new PersonalInfoLayer());
                    }
                }
            } else if (id == R.id.rl_wifi_direct) {
                // The same flag makes onWifiDirectChange show the MAC address, so a click while it
                // is set offers to disconnect instead of opening the picker; confirming also turns
                // automatic reconnection off.
                if (WifiDirectService.disableMacCheck) {
                    MirrorStandardDialog mirrorStandardDialog = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
                    if (null != mirrorStandardDialog) {
                        mirrorStandardDialog.setTitle(net.fennora.carman.common.R.string.notice);
                        mirrorStandardDialog.setContent(net.fennora.carman.common.R.string.disconnect_wifi_direct);
                        mirrorStandardDialog.setEnterText(net.fennora.carman.common.R.string.auto_dialog_ok);
                        mirrorStandardDialog.setCancelText(net.fennora.carman.common.R.string.auto_dialog_cancel);
                        mirrorStandardDialog.setActionListener(new MirrorStandardDialog.MirrorActionListener() {
                            @Override
                            public void onEnterClick() {
                                WifiDirectService.disconnect(SettingsLayer.this.activity);
                                WifiDirectService.autoConnect = false;
                            }
                        });
                        mirrorStandardDialog.show();
                    }
                    // Returning here keeps the availability and permission checks below from
                    // running while a Wi-Fi Direct link is up.
                    return;
                }

                if (isWifiDirectAvailable()) {
                    // The permission request id depends on both the device running API 33 or later
                    // and the app targeting it; if either is lower the other branch runs. Both
                    // branches open the same dialog, not dismissable by outside touch, only when
                    // permission is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            && getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                        PermissionCheck.startCheckPermission(15, granted -> {
                            if (granted) {
                                WifiDirectDialog wifiDirectDialog = VirtualDialogFactory.createDialog(WifiDirectDialog.class);
                                if (null != wifiDirectDialog) {
                                    wifiDirectDialog.setCanceledOnTouchOutside(false);
                                    wifiDirectDialog.show();
                                }
                            }
                        });
                    } else {
                        PermissionCheck.startCheckPermission(6, (PermissionCheck.RequestResultListener) granted -> {
                                    if (granted) {
                                        WifiDirectDialog wifiDirectDialog = VirtualDialogFactory.createDialog(WifiDirectDialog.class);
                                        if (null != wifiDirectDialog) {
                                            wifiDirectDialog.setCanceledOnTouchOutside(false);
                                            wifiDirectDialog.show();
                                        }
                                    }
                                }
                        );
                    }
                }
            } else if (id == R.id.rl_ble) {
                handleBleClick();
            } else if (id == R.id.rl_firmware_info) {
                LayerRouter.getInstance().showFragment(new FirmwareInfoLayer());
            } else if (id == R.id.rl_wifi_conn_match) {
                // A saved connection-info string marks an existing car pairing; when it is empty
                // there is nothing to cancel, so a toast is shown instead of the dialog.
                String wifiConnectInfos = SpUtil.getString(activity, "WIFI_CONNECTED_INFOS", "");
                if (TextUtils.isEmpty(wifiConnectInfos)) {
                    ToastHelper.showToast(activity, GeneralUtil.getFormatString(activity.getString(net.fennora.carman.common.R.string.ec_not_link_ec)), Toast.LENGTH_SHORT);
                } else {
                    showCancelWifiConnMatchDialog();
                }
            } else if (id == R.id.rl_system_feedback) {
                if (activity != null) {
                    activity.addFragment(new FeedbackFragment(), true);
                }
            } else if (id == R.id.rl_encrypt) {
                // Offers the two encryption types as a list; a choice is saved at once and the
                // label updated, while the row's visibility is left to updateEncryptVisibility.
                CommonSelectDialog dialog = VirtualDialogFactory.createDialog(CommonSelectDialog.class);
                if (dialog != null) {
                    dialog.setTitle(activity.getString(net.fennora.carman.common.R.string.select_encrypt_type));
                    final List<String> items = new ArrayList<>();
                    items.add(activity.getString(net.fennora.carman.common.R.string.ec_encrypt_hard));
                    items.add(activity.getString(net.fennora.carman.common.R.string.ec_encrypt_soft));
                    dialog.setData(items);
                    dialog.setListner(new CommonSelectDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(final int position) {
                            // Position 0 is the hardware entry and 1 the software entry, matching
                            // the order items were added, so the stored flag and the label always
                            // agree.
                            SpUtil.setHardCoded(activity, position == 0);
                            encryptText.setText(items.get(position));
                        }
                    });
                    dialog.show();
                }
            }
        }
    };

    /**
     * With a HUD connected the row offers a confirm-to-disconnect dialog; otherwise it opens the
     * device list layer to connect one.
     */
    private void handleBleClick() {
        if (BleDispatcher.getInstance().isHudConnected()) {
            final MirrorStandardDialog mirrorStandardDialog = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
            if (null != mirrorStandardDialog) {
                mirrorStandardDialog.setTitle(net.fennora.carman.common.R.string.disconnect_ble_device_mark);
                mirrorStandardDialog.setContent(net.fennora.carman.common.R.string.phone_and_huddevice_disconnect);
                mirrorStandardDialog.setEnterText(net.fennora.carman.common.R.string.confirm);
                mirrorStandardDialog.setCancelText(net.fennora.carman.common.R.string.cancel);
                mirrorStandardDialog.setActionListener(new MirrorStandardDialog.MirrorActionListener() {
                    @Override
                    public void onEnterClick() {
                        BleDispatcher.getInstance().disconnectHudDevice(true);
                    }
                });
                mirrorStandardDialog.show();
            }
        } else {
            LayerRouter.getInstance().showFragment(new BleConnectListLayer());
        }
    }

    /**
     * Returns true only when no car connection is active and Wi-Fi is on; an active car connection
     * or disabled Wi-Fi shows a toast, while a null WifiManager returns false without one.
     */
    private boolean isWifiDirectAvailable() {
        PxcManager pxcManager = PxcManager.getInstance(activity);
        if (pxcManager.getCarConnector().isConnected()) {
            ToastHelper.showToast(activity, net.fennora.carman.common.R.string.toast_disconnect_pxc);
            return false;
        } else {
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return false;
            } else if (!wifiManager.isWifiEnabled()) {
                ToastHelper.showToast(activity, net.fennora.carman.common.R.string.open_wifi_direct);
                return false;
            }
        }
        return true;
    }


    /**
     * Confirming clears all saved pairing state: stored HUIDs and refuse lists, support flags
     * reset to -1, refused mDNS IPs, network sharing, the Wi-Fi network callback, saved AP info
     * and the saved QR url; a stop command is also sent over the car connector.
     */
    private void showCancelWifiConnMatchDialog() {
        MirrorStandardDialog mirrorStandardDialog = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
        if (null != mirrorStandardDialog) {
            mirrorStandardDialog.setContent(GeneralUtil.getFormatString(activity.getString(net.fennora.carman.common.R.string.ec_cancel_wifi_conn_match_dialog)));
            mirrorStandardDialog.setTitle(activity.getString(net.fennora.carman.common.R.string.ec_cancel_wifi_conn_match));
            mirrorStandardDialog.setEnterText(net.fennora.carman.common.R.string.auto_dialog_ok);
            mirrorStandardDialog.setCancelText(net.fennora.carman.common.R.string.auto_dialog_cancel);
            mirrorStandardDialog.setCancelable(true);
            mirrorStandardDialog.setCanceledOnTouchOutside(true);
            mirrorStandardDialog.setActionListener(new MirrorStandardDialog.MirrorActionListener() {
                @Override
                public void onEnterClick() {
                    ClientVerify.removeAllHUIDsFromSP(getContext());
                    ClientVerify.clearRefuseList();
                    SpUtil.putSupportConnect(-1);
                    SpUtil.putSupportFunction(-1L);
                    MdnsClient.getInstance().clearRefuseIps();
                    PxcManager.getInstance(getContext()).getCarConnector().sendCommand(new StopServiceCommand(getContext()));
                    Socks5Manager.getInstance().setSupportNetShare(false);
                    WifiNetworkOwner.getInstance().unregisterNetworkCallback();
                    WifiNetworkOwner.getInstance().clearSavedApInfo();

                    // Resetting the activity's connection state only applies when this layer is
                    // hosted in a BaseActivity.
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).resetConnectState();
                    }

                    // Legacy connections also need the Wi-Fi Direct link, the HUD link and the
                    // previous AP info torn down.
                    if (PxcManager.getInstance(getContext()).isLegacyPxcType()) {
                        WifiDirectService.disconnect(getContext());
                        BleDispatcher.getInstance().disconnectHudDevice(true);
                        BleNetHelper.getInstance().clearPreApInfo();
                    }
                    SpUtil.put(getContext(), "sp_scn_qr_url", "");
                }
            });
            mirrorStandardDialog.show();
        }
    }

    @Override
    public String TAG() {
        return "SettingsLayer";
    }

    /**
     * Re-reads the token and updates the account label, clearing stored user info if it is gone.
     */
    @Override
    public void onDetach() {
        checkLoginState();
    }

    @Override
    public void onLayerDetached() {

    }

    @Override
    public void onLayerHidden() {

    }

    /**
     * Pushes the About screen onto the host activity as a new fragment.
     */
    @Override
    public void onAttach2() {
        AboutFragment fragment = new AboutFragment();
        activity.addFragment(fragment, true);
    }

    @Override
    public void onStateCleared() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_layer_settings;
    }

    /**
     * Binds every row and fills its first value from SpUtil; it reads activity, so onCreate must
     * set that field before calling it, and it ends by seeding the Wi-Fi Direct label and the
     * encryption row.
     */
    public void bindViews(View contentView) {
        titleView = contentView.findViewById(R.id.ctv_title);
        titleView.setCancleVisible(true);
        titleView.setTitleText(net.fennora.carman.common.R.string.settings);
        titleView.setTvDoneInvisible();

        /**
         * 头部
         */
        headerLayout = contentView.findViewById(R.id.rl_header);
        aboutLayout = contentView.findViewById(R.id.rl_system_about);

        googleAutoLayout = contentView.findViewById(R.id.rl_google_auto);
        naviAppLayout = contentView.findViewById(R.id.rl_navi_app);
        naviAppText = contentView.findViewById(R.id.tv_navi_app);

        preventErrorLayout = contentView.findViewById(R.id.cl_prevent_error_setting);
        preventErrorLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (activity != null) {
                    // 展示减少误识别界面
                    Bundle bundle = new Bundle();
                    bundle.putString("url", LinkManager.getSdk().getDefaultInstructionsUrl());
                    LayerRouter.getInstance().showFragmentWithArgs(new NormalWebviewLayer(), bundle);
                    // 更新红点标志
                    SpUtil.put(activity, "sp_prevent_error_hint_red_point", true);
                    // 刷新红点展示
                    updatePreventErrorDot();
                }
            }
        });
        preventRedDot = contentView.findViewById(R.id.img_prevent_red_dot);
        updatePreventErrorDot();

        //锁住浮窗开关设置初始值
        lockFloatCheckBox = contentView.findViewById(R.id.cb_lock_float_button);
        // The lock defaults to on when never saved; each toggle is saved and applied to the
        // floating button right away.
        boolean isLock = SpUtil.getBoolean(getContext(), "KEY_LOCK_FLOAT_BUTTON", true);
        lockFloatCheckBox.setChecked(isLock);
        //设置开关监听
        lockFloatCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            SpUtil.put(getContext(), "KEY_LOCK_FLOAT_BUTTON", isChecked);
            LockFloatController.getInstance().setButtonEnabled(isChecked);
        });
        // Empty when no navigation app was chosen, which refreshNaviApp treats as the Mapbox entry
        // if Mapbox is open.
        String which_map = SpUtil.getString(activity, "which_map", "");
        refreshNaviApp(which_map);

        // The auto-app row starts hidden; its handler below opens the picker and updates autoApp
        // and its label from the callback result.
        googleAutoLayout.setVisibility(View.GONE);
        autoAppNameText = contentView.findViewById(R.id.tv_auto_app_name);
        googleAutoLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (activity != null) {
                    Bundle bundle = new Bundle();
                    if (autoApp != null) {
                        bundle.putString("packageName", autoApp.getAppPackage());
                        bundle.putString("appName", autoApp.getAppName());
                    }
                    activity.startAutoAppPicker(bundle);
                    // A null selection resets the label to the default auto-app text.
                    activity.setAutoAppCallback(new BaseActivity.AutoAppCallback() {
                        @Override
                        public void onAutoAppSelected(AutoApp app) {
                            autoApp = app;
                            if (autoApp != null) {
                                autoAppNameText.setText(autoApp.getAppName());
                            } else {
                                autoAppNameText.setText(getResources().getString(net.fennora.carman.common.R.string.setting_auto_app_name));
                            }
                        }
                    });
                }
            }
        });
        // If the saved package can no longer be launched, the saved JSON is blanked and autoApp
        // cleared; a parse failure is only logged, leaving the default label.
        String autJson = SpUtil.getString(activity, "sp_auto_package_json", "");
        if (!TextUtils.isEmpty(autJson)) {
            try {
                autoApp = GsonUtils.fromJson(autJson, AutoApp.class);
                if (autoApp != null) {
                    Intent autoIntent = activity.getPackageManager().
                            getLaunchIntentForPackage(autoApp.getAppPackage());
                    if (autoIntent != null) {
                        autoAppNameText.setText(autoApp.getAppName());
                    } else {
                        SpUtil.put(activity, "sp_auto_package_json", "");
                        autoApp = null;
                    }
                }
            } catch (Throwable e) {
                L.e("SettingsLayer", e);
            }
        }

        loginLabel = contentView.findViewById(R.id.tv_login_label);
        loginLayout = contentView.findViewById(R.id.rl_login);
        firmwareInfoView = contentView.findViewById(R.id.rl_firmware_info);

        final View wifiDirectConnInfoLayout = contentView.findViewById(R.id.rl_wifi_direct);
        wifiDirectConnInfoLayout.setOnClickListener(clickListener);
        // init hud point action
        final View bleConnInfoLayout = contentView.findViewById(R.id.rl_ble);
        bleConnInfoLayout.setOnClickListener(clickListener);
        // init firmware info action
        final View firmwareInfoLayout = contentView.findViewById(R.id.rl_firmware_info);
        firmwareInfoLayout.setOnClickListener(clickListener);
        encryptContainer = contentView.findViewById(R.id.rl_encrypt);
        encryptContainer.setOnClickListener(clickListener);
        encryptText = contentView.findViewById(R.id.tv_encrypt_text);
        // The label follows the saved encryption flag; whether the row is shown is decided
        // separately by updateEncryptVisibility.
        final boolean isHardCode = SpUtil.isHardCoded(activity);
        encryptText.setText(isHardCode ? net.fennora.carman.common.R.string.ec_encrypt_hard : net.fennora.carman.common.R.string.ec_encrypt_soft);

        final View wifiConnMathLayout = contentView.findViewById(R.id.rl_wifi_conn_match);
        wifiConnMathLayout.setOnClickListener(clickListener);

        final View feedbackLayout = contentView.findViewById(R.id.rl_system_feedback);
        feedbackLayout.setOnClickListener(clickListener);

        wifiDirectNameText = contentView.findViewById(R.id.tv_wifi_direct_name);
        bleNameText = contentView.findViewById(R.id.tv_ble_name);

        // Seeds the Wi-Fi Direct label and the encryption row from the current state at bind time.
        onWifiDirectChange(WifiDirectService.disableMacCheck);
        updateEncryptVisibility();
    }

    /**
     * Runs checkLoginState, then onDetach, which repeats the same login check; onLayerDetached
     * does nothing here.
     */
    public void refreshState() {
        checkLoginState();
        onDetach();
        onLayerDetached();
    }

    /**
     * Delegates to the presenter, so initPresenter must have run first.
     */
    public String getLoginToken() {
        return loginPresenter.getToken();
    }

    public void showLoggedInUser() {
        loginLabel.setText(loginPresenter.getNickName());
    }

    public void showLoggedOutUser() {
        loginLabel.setText(net.fennora.carman.common.R.string.login_by_google);
    }

    @Override
    public void goBack() {

        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Creates the presenter at most once, checking again inside a lock on the class, and passes
     * this layer as its view callback.
     */
    protected void initPresenter() {
        if (loginPresenter == null) {
            synchronized (SettingsLayer.class) {
                if (loginPresenter == null) {
                    loginPresenter = new PersonalDetailsPresenter(activity, this);
                }
            }
        }
    }

    /**
     * A null or empty token counts as logged out: the label switches to the login prompt, stored
     * user info is cleared and false is returned; otherwise the nickname is shown and true is
     * returned.
     */
    public boolean checkLoginState() {
        String token = getLoginToken();
        if (TextUtils.isEmpty(token)) {
            showLoggedOutUser();
            Accounts.clearUserInfo();
            return false;
        } else {
            showLoggedInUser();
            return true;
        }
    }

    /**
     * Consumes back only when the saved marker equals roomListDestroyed: it resets the marker to a
     * single space, finishes the layer and returns true; any other value, including the
     * single-space default, returns false so normal back handling goes on.
     */
    @Override
    public boolean onBackPressed() {
        final String isRoomListDestroy = SpUtil.getString(activity, "isRoomInfoCleared", " ");
        if (isRoomListDestroy.equals("roomListDestroyed")) {
            SpUtil.put(activity, "isRoomInfoCleared", " ");
            finish();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Order matters: activity is set before bindViews reads it, views are bound before
     * bindListeners attaches to them, and the presenter exists before refreshState reads the token
     * and writes the label.
     */
    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getContext() instanceof FragmentActivity) {
            activity = (BaseActivity) getContext();
        }

        bindViews(view);
        initPresenter();
        bindListeners();
        refreshState();

        connMatchTipsText = view.findViewById(R.id.tv_wifi_conn_match_description_tips);
        connMatchTipsText.setText(GeneralUtil.getFormatString(getContext().getString(net.fennora.carman.common.R.string.ec_cancel_wifi_conn_match_tips)));
        PxcManager pxcManager = PxcManager.getInstance(getContext());
        // The same listener sits on both connectors' connect and disconnect lists, so a change on
        // either re-runs updateEncryptVisibility on the main thread.
        pxcManager.getCarConnector().addConnectCallback(connectionListener);
        pxcManager.getCarConnector().addDisconnectCallback(connectionListener);
        pxcManager.getLegacyConnector().addConnectCallback(connectionListener);
        pxcManager.getLegacyConnector().addDisconnectCallback(connectionListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return super.onCreateView(inflater, container);
    }

    /**
     * Undoes everything onCreate, bindListeners and onResume registered. When hosted in
     * HomeActivity, it asks the activity to refresh its device and connection UI.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the room marker so a later instance's onBackPressed does not act on a stale
        // value.
        SpUtil.put(getContext(), "isRoomInfoCleared", " ");
        loginPresenter.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (getContext() instanceof HomeActivity) {
            TestPhonePresenter.getInstance().refreshIfNeeded();
            ((HomeActivity) getContext()).refreshWifiStatus();
            ((HomeActivity) getContext()).refreshBtStatus();
            ((HomeActivity) getContext()).refreshBleStatus();
        }
        // Each removal mirrors an addition in bindListeners or onCreate; the receiver is
        // unregistered only when onResume registered it.
        BleDispatcher.getInstance().removeListener(this);
        PxcManager pxcManager = PxcManager.getInstance(getContext());
        pxcManager.getCarConnector().removeConnectCallback(connectionListener);
        pxcManager.getCarConnector().removeDisconnectCallback(connectionListener);
        pxcManager.getLegacyConnector().removeConnectCallback(connectionListener);
        pxcManager.getLegacyConnector().removeDisconnectCallback(connectionListener);
        if (refreshReceiver != null) {
            activity.unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    /**
     * Connect and disconnect both re-read the connected HUD from BleDispatcher instead of using
     * the passed device.
     */
    @Override
    public void onDeviceConnected(IDevice device) {
        refreshDeviceState();
    }

    @Override
    public void onDeviceDisconnected(IDevice device, int errorCode) {
        refreshDeviceState();
    }

    @Override
    public void onCountChanged(Integer count) {

    }

    @Override
    public void onReadDeviceInfo(IDevice device) {

    }

    @Override
    public void onError(IErrorEvent errorEvent) {

    }

    /**
     * EventBus delivers these string events on the main thread: login success shows the nickname,
     * token error and logout show the login prompt, and a navigation app change re-reads the saved
     * choice; other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventID) {
        if (TextUtils.equals(eventID, "http_login_success")) {
            showLoggedInUser();
        } else if (TextUtils.equals(eventID, "event_nav_app_change")) {
            final String which_map = SpUtil.getString(activity, "which_map", "");
            refreshNaviApp(which_map);
        } else if (TextUtils.equals(eventID, "http_token_error")) {
            showLoggedOutUser();
        } else if (TextUtils.equals(eventID, "action_login_out")) {
            showLoggedOutUser();
        }
    }

    /**
     * With Mapbox open and no saved app the Mapbox label is shown; otherwise the label takes the
     * name of the installed map app whose package equals the saved one. If none matches, for
     * example when the saved app was uninstalled, the label keeps its previous text and
     * visibility.
     */
    private void refreshNaviApp(String packageName) {
        if (MapboxPresenter.isMapboxOpen() && TextUtils.isEmpty(packageName)) {
            naviAppText.setText(net.fennora.carman.common.R.string.mapbox_navigation);
            naviAppText.setVisibility(View.VISIBLE);
        } else {
            final List<PackageInfo> packageInfos = MapHelper.getAvailableMap(activity);
            for (PackageInfo packageInfo : packageInfos) {
                if (packageInfo.applicationInfo.packageName.equals(packageName)) {
                    naviAppText.setText(packageInfo.applicationInfo.loadLabel(activity.getPackageManager()));
                    naviAppText.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with start in onResume; onDestroy pauses the presenter as well.
        loginPresenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        loginPresenter.start();
        // Registration is guarded inside, and the device row is refreshed on each resume so it
        // reflects changes made while the layer was hidden.
        registerRefreshReceiver();
        refreshDeviceState();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onScanDevice(IDevice device, boolean isNewDevice) {

    }

    @Override
    public void onScanError(String errorEvent) {

    }

    @Override
    public void onStartScan() {

    }

    @Override
    public void onStopScan() {

    }

    @Override
    public void onWifiDirectChange(boolean isP2pModel) {
        // Returns early until bindViews has set the label, since this may be called before the
        // views exist.
        if (wifiDirectNameText == null) {
            return;
        }
        // In P2P mode the label shows WifiDirectService.macAddress; otherwise it shows the
        // not-connected text.
        if (isP2pModel) {
            wifiDirectNameText.setText(WifiDirectService.macAddress);
        } else {
            wifiDirectNameText.setText(net.fennora.carman.common.R.string.wifi_direct_not_connect);
        }
    }

    /**
     * Needs bindViews to have set the title, about, navigation and login views; the BleDispatcher
     * subscription made here is removed in onDestroy.
     */
    public void bindListeners() {
        titleView.setOnTitleClickListener(this);
        aboutLayout.setOnClickListener(clickListener);
        naviAppLayout.setOnClickListener(clickListener);
        loginLayout.setOnClickListener(clickListener);
        // init ble listener
        BleDispatcher.getInstance().addListener(this);
    }

    /**
     * Registers only once per instance: refreshReceiver is reset to null only in onDestroy, so
     * later resumes do not register it again.
     */
    public void registerRefreshReceiver() {
        if (refreshReceiver == null) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction("system_personal_details_refresh");
            refreshReceiver = new RefreshWidgetReceiver();
            refreshReceiver.setRefreshListener(this);
            BroadcastReceiverUtils.registerReceiver(activity, refreshReceiver, filter);
        }
    }

    /**
     * The dot stays visible until the saved flag is true, which the prevent-error row's click
     * handler sets the first time the instructions page is opened.
     */
    public void updatePreventErrorDot() {
        final boolean hasShown = SpUtil.getBoolean(activity, "sp_prevent_error_hint_red_point", false);
        preventRedDot.setVisibility(hasShown ? View.GONE : View.VISIBLE);
    }

    /**
     * A legacy connection type hides the encryption row and any other shows it; runs from
     * bindViews and, through LayoutRefreshTask, on each connector change.
     */
    final void updateEncryptVisibility() {
        PxcManager pxcManager = PxcManager.getInstance(getContext());
        if (pxcManager.isLegacyPxcType()) {
            encryptContainer.setVisibility(View.GONE);
        } else {
            encryptContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posting to the view queues the change on its UI thread, so callers need not be on the main
     * thread.
     */
    private void setFirmwareInfoVisible(boolean isVisible) {
        firmwareInfoView.post(() -> firmwareInfoView.setVisibility(isVisible ? View.VISIBLE : View.GONE));
    }

    /**
     * Shows the connected HUD's name and the firmware row, or the not-connected text with the
     * firmware row hidden when no HUD is connected.
     */
    private void refreshDeviceState() {
        IDevice device = BleDispatcher.getInstance().getConnectedHudDevice();
        if (device != null) {
            bleNameText.setText(device.name);
            setFirmwareInfoVisible(true);
        } else {
            bleNameText.setText(net.fennora.carman.common.R.string.wifi_direct_not_connect);
            setFirmwareInfoVisible(false);
        }
    }
}
