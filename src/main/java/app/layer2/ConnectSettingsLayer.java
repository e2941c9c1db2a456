/*
 * Shows the connection settings: four persisted switches (keep screen on, projection tips, network
 * sharing, float button lock) plus items that open the codec and projection quality layers or
 * clear all pairing data. Switch states are read from SettingsStore and SpUtil on creation. One
 * shared listener writes each change back and also starts or stops the Socks5 proxy for network
 * sharing. Clearing pairing asks for confirmation first, then wipes stored client ids, refuse
 * lists and saved Wi-Fi and BLE data. It also asks a connected car to stop its service, waits
 * briefly for the answer, and then tears down the media, proxy and car connections.
 */
package app.layer2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.message.StopServiceCommand;
import ble.BleDispatcher;
import ble2.BleUtil;
import net.fennora.carman.ble_net.BleNetHelper;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.MdnsClient;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.system.R;
import net.fennora.carman.utils.AppCommonInfoPrinter;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.ClientVerify;
import net.fennora.carman.utils.GeneralUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.OverSeaChannelUtils;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.WifiHotspotUtils;
import net.fennora.carman.utils.WifiNetworkOwner;
import settings.SettingsStore;
import app.socks.Socks5Manager;

/**
 * 设置界面布局
 */
public class ConnectSettingsLayer extends MirrorLayer {

    // 布局中的组件
    private CheckBox keepScreenCheck;
    private CheckBox touchTipsCheck;
    private CheckBox netShareCheck;
    private CheckBox lockFloatCheck;
    private TextView keepScreenText;
    private TextView touchTipsText;
    private TextView shareNetText;
    private TextView codecTypeText;
    private TextView clearPairText;
    private TextView bleHudText;
    private TextView lockFloatText;
    private LinearLayout shareNetItem;
    private LinearLayout codecTypeItem;
    private LinearLayout clearPairItem;
    private LinearLayout bleHudItem;
    private LinearLayout lockFloatItem;
    private LinearLayout qualityAdjustItem;
    private View dividerView;

    @Override
    public String TAG() {
        return "ConnectSettingsLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_connect_settings;
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);

        dividerView = root.findViewById(R.id.v_divider);
        keepScreenCheck = root.findViewById(R.id.switch_keep_screen_light);
        touchTipsCheck = root.findViewById(R.id.switch_set_touping_tips);
        netShareCheck = root.findViewById(R.id.switch_setting_net_share);
        lockFloatCheck = root.findViewById(R.id.switch_lock_loat_button);
        // Listeners are attached before refreshSwitches runs. Any setChecked there that changes a
        // box's state fires checkedChangeListener, which saves the value again and, for network
        // sharing, starts or stops the proxy.
        keepScreenCheck.setOnCheckedChangeListener(checkedChangeListener);
        touchTipsCheck.setOnCheckedChangeListener(checkedChangeListener);
        netShareCheck.setOnCheckedChangeListener(checkedChangeListener);
        lockFloatCheck.setOnCheckedChangeListener(checkedChangeListener);

        codecTypeItem = root.findViewById(R.id.item_codec_type);
        clearPairItem = root.findViewById(R.id.item_clear_pari);
        bleHudItem = root.findViewById(R.id.item_ble_hud);
        lockFloatItem = root.findViewById(R.id.item_lock_loat_button);
        codecTypeItem.setOnClickListener(itemClickListener);
        clearPairItem.setOnClickListener(itemClickListener);
        bleHudItem.setOnClickListener(itemClickListener);

        keepScreenText = root.findViewById(R.id.keep_screen_light);
        touchTipsText = root.findViewById(R.id.set_touping_tips);
        shareNetItem = root.findViewById(R.id.item_sher_net);
        shareNetText = root.findViewById(R.id.sher_net);
        codecTypeText = root.findViewById(R.id.codec_type);
        clearPairText = root.findViewById(R.id.clear_pari);
        bleHudText = root.findViewById(R.id.ble_hud);
        lockFloatText = root.findViewById(R.id.lock_loat_button);

        qualityAdjustItem = root.findViewById(R.id.item_project_quality_adjust);
        qualityAdjustItem.setOnClickListener(itemClickListener);

        refreshItemVisibility();
        refreshSwitches();
        OutlineProvider.clipRoundRect(root.findViewById(R.id.settings_view), net.fennora.carman.theme.dark.R.dimen.r_3);
    }

    private void refreshSwitches() {
        keepScreenCheck.setChecked(SettingsStore.getInstance(getContext())
                .isEnabled(getContext(), "screen_always_light"));

        // An unset projection tips value reads as false.
        touchTipsCheck.setChecked(SettingsStore.getInstance(getContext())
                .getBoolean(getContext(), "key_inner_project_tips", false));

        netShareCheck.setChecked(SettingsStore.getInstance(getContext())
                .isEnabled(getContext(), "key_net_share"));

        // The float button lock lives in SpUtil rather than SettingsStore and reads as true when
        // it was never set.
        boolean lockFloatButton = SpUtil.getBoolean(getContext(), "KEY_LOCK_FLOAT_BUTTON", true);
        lockFloatCheck.setChecked(lockFloatButton);
    }

    private void refreshItemVisibility() {
        // Pairing counts as present when either the saved Wi-Fi connection string or the saved BLE
        // HUD MAC is non-empty, and the clear-pair item appears only then.
        String wifi_connection_infos = SpUtil.getString(getContext(), "WIFI_CONNECTED_INFOS", "");
        String ble_hud_mac = BleUtil.getSavedMac(getContext());
        boolean isNBJL = OverSeaChannelUtils.isNBJLChannel(ChannelUtil.getLinkChannel(getContext()));
        if (TextUtils.isEmpty(wifi_connection_infos) && TextUtils.isEmpty(ble_hud_mac)) {
            clearPairItem.setVisibility(View.GONE);
        } else {
            clearPairItem.setVisibility(View.VISIBLE);
            // The divider is only ever made visible here, never hidden, so it keeps its layout
            // default when nothing is paired.
            dividerView.setVisibility(View.VISIBLE);
        }

        // The network share row follows whether Socks5Manager currently supports sharing.
        if (Socks5Manager.getInstance().isSupportNetShare()) {
            shareNetItem.setVisibility(View.VISIBLE);
        } else {
            shareNetItem.setVisibility(View.GONE);
        }

        // On the NBJL link channel the quality item is hidden; on other channels its layout
        // visibility is left as is.
        if (isNBJL) {
            qualityAdjustItem.setVisibility(View.GONE);
        }
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = (compoundButton, b) -> {
        // One listener serves all four switches and dispatches on the switch id; b is the new
        // checked state.
        if (compoundButton.getId() == R.id.switch_keep_screen_light) {
            SettingsStore.getInstance(getContext()).saveBoolean(getContext(), "screen_always_light", b);
            Context context = getContext();
            // The activity receives the keep-screen change as 1 for on and 0 for off.
            if (context instanceof BaseActivity) {
                ((BaseActivity)context).onSettingChanged("screen_always_light", b ? 1 : 0);
            }
        } else if (compoundButton.getId() == R.id.switch_set_touping_tips) {
            SettingsStore.getInstance(getContext()).saveBoolean(getContext(), "key_inner_project_tips", b);
        } else if (compoundButton.getId() == R.id.switch_setting_net_share) {
            SettingsStore.getInstance(getContext()).saveBoolean(getContext(), "key_net_share", b);
            // The flag is saved first either way. Turning sharing on starts the proxy with the car
            // connector's client info unless it is already connected; turning it off stops the
            // proxy only if it is connected.
            if (b) {
                if (Socks5Manager.getInstance().isConnected()) {
                } else {
                    Socks5Manager.getInstance().startWithClientInfo(PxcManager.getInstance(getContext()).getCarConnector().getClientInfo());
                }
            } else {
                if (Socks5Manager.getInstance().isConnected()) {
                    Socks5Manager.getInstance().stopSocksServer();
                }
            }
        } else if (compoundButton.getId() == R.id.switch_lock_loat_button) {
            SpUtil.put(getContext(), "KEY_LOCK_FLOAT_BUTTON", b);
        }
    };

    private ThrottledClickListener itemClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The codec and quality items push their own layers through LayerRouter.
            if (v.getId() == R.id.item_codec_type) {
                LayerRouter.getInstance().showFragment(new CodecLayer());
            } else if (v.getId() == R.id.item_clear_pari) {
                // The paired check is repeated at click time because stored state may have changed
                // since the item was shown; if nothing is stored, only a toast appears.
                String wifi_connection_infos = SpUtil.getString(getContext(), "WIFI_CONNECTED_INFOS", "");
                String ble_hud_mac = BleUtil.getSavedMac(getContext());
                if (TextUtils.isEmpty(wifi_connection_infos) && TextUtils.isEmpty(ble_hud_mac)) {
                    ToastUtil.showToast(GeneralUtil.getFormatString(getContext().getString(net.fennora.carman.common.R.string.ec_not_link_ec)));
                    return;
                }
                // If the factory returns null, no dialog appears and nothing is cleared.
                final MirrorStandardDialog dialog = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
                if (dialog != null) {
                    dialog.setTitle(net.fennora.carman.common.R.string.ec_cancel_wifi_conn_match);
                    String message = getContext().getString(net.fennora.carman.common.R.string.ec_cancel_wifi_conn_match_dialog);
                    message = GeneralUtil.getFormatString(message);
                    dialog.setContent(message);
                    dialog.setActionListener(new MirrorStandardDialog.MirrorActionListener() {
                        @Override
                        public void onEnterClick() {
                            // Stored client ids, the refuse lists, both mDNS refuse ip lists and
                            // both support values (reset to -1) are cleared before any connection
                            // is touched.
                            ClientVerify.removeAllHUIDsFromSP(getContext());
                            ClientVerify.clearRefuseList();
                            SpUtil.putSupportConnect(-1);
                            SpUtil.putSupportFunction(-1L);
                            MdnsClient.getInstance().clearRefuseIps();
                            MdnsClient.getInstance().clearCarExitRefuseIps();
                            // The HUD BLE link is dropped and its saved MAC is replaced with an
                            // empty string, so refreshItemVisibility no longer counts it as
                            // paired.
                            BleDispatcher.getInstance().disconnectHudDevice(true);
                            BleUtil.setSavedMac(getContext(),"", false);
                            // The latch counts down on any of the four outcomes of the stop
                            // command: response, removal, error or unsupported.
                            CountDownLatch latch = new CountDownLatch(1);
                            // Only a connected car gets the stop command; otherwise there is no
                            // wait at all.
                            if (PxcManager.getInstance(getContext()).getCarConnector().isConnected()) {
                                AppCommonInfoPrinter.printDisconnectReason("disconnect ec by hand !", "ConnectSettingLayer clear pair");
                                PxcManager.getInstance(getContext()).getCarConnector().sendCommand(new StopServiceCommand(getContext()) {
                                    @Override
                                    public int onResponse() {
                                        latch.countDown();
                                        return super.onResponse();
                                    }

                                    @Override
                                    public void onRemove() {
                                        latch.countDown();
                                        super.onRemove();
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        latch.countDown();
                                        super.onError(error);
                                    }

                                    @Override
                                    public void unsupported() {
                                        latch.countDown();
                                        super.unsupported();
                                    }

                                });
                                // wait at most one second for the stop command to be answered
                                try {
                                    synchronized (latch) {
                                        // The wait blocks whichever thread runs onEnterClick. A
                                        // timeout or an interrupt is ignored, and clearing
                                        // continues anyway.
                                        latch.await(1000, TimeUnit.MILLISECONDS);
                                    }
                                } catch (InterruptedException ignore) {
                                }
                            }
                            // The Wi-Fi network callback is unregistered before clearPairing drops
                            // the saved AP info.
                            WifiNetworkOwner.getInstance().unregisterNetworkCallback();
                            clearPairing();
                            // The activity gets onClearPairConfirmed here, separately from
                            // onPairingCleared, which clearPairing has already sent.
                            if (getContext() instanceof BaseActivity) {
                                ((BaseActivity)getContext()).onClearPairConfirmed();
                            }
                            clearPairItem.setVisibility(View.GONE);

                            // The divider is hidden only on the NBJL channel, the same channel on
                            // which refreshItemVisibility hides the quality item.
                            if (OverSeaChannelUtils.isNBJLChannel(ChannelUtil.getLinkChannel(getContext()))) {
                                dividerView.setVisibility(View.GONE);
                            }
                        }
                    });
                    dialog.show();
                }
            } else if (v.getId() == R.id.item_ble_hud) {
            } else if (v.getId() == R.id.item_project_quality_adjust) {
                LayerRouter.getInstance().showFragment(new ProjectQualityLayer());
            }
        }
    };

    /**
     * Tears down live connections and saved network data. In this class it runs only from the
     * confirm handler, after the stop command was answered or the wait ran out.
     */
    private void clearPairing() {
        // disconnect Multi-media service
        MediaProjectService.getInstance().stopAndCloseSocket();
        // disconnect socks5 server
        Socks5Manager.getInstance().setSupportNetShare(false);
        // 清空原WIFI连接配置
        WifiHotspotUtils.clearApInfo();
        // close connections if connected
        CarConnection carConnection = PxcManager.getInstance(getContext()).getCarConnector();
        // The car connection is released only if it is still connected at this point.
        if (carConnection.isConnected()) {
            L.d(TAG(), "close pxc connections when clear pair");
            carConnection.release();
        }

        // BleNetHelper and WifiNetworkOwner each keep their own previous AP info, so both are
        // cleared.
        BleNetHelper.getInstance().clearPreApInfo();

        WifiNetworkOwner.getInstance().clearSavedApInfo();

        clearPairItem.setVisibility(View.GONE);

        if (getContext() instanceof BaseActivity) {
            ((BaseActivity)getContext()).onPairingCleared();
        }

        WifiHotspotUtils.clearApInfo();
        // The stored QR url is overwritten with an empty string.
        SpUtil.put(getContext(), "sp_scn_qr_url", "");
    }
}
