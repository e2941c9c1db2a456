/*
 * Drives a connection card: checkConnectedState reads the CarConnection from PxcManager, the
 * projection service, the refuse lists and the stored connect support, then picks a numeric status
 * and pushes it with an action label to a ConnectHintView. onClick acts on whichever status was
 * stored last. Status 8 starts a reconnect, which on transport type 2 opens a loading dialog and
 * arms a 15-second timeout through TimeoutHandler. dismissRunnable closes that dialog from the
 * timeout, from the two cancel methods or before a recheck. Status 10 runs disconnectEc, whose
 * pool task ends by calling checkConnectedState again so the card reflects the closed link.
 */
package net.fennora.carman.view.home;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import app.message.StopServiceCommand;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.WifiDirectHandler;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.common.base.mirror.MirrorLoadingDialog;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.WifiDirectConnectHelper;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.mirror.ConnectLayer;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.sdk_communication.MdnsClient;
import net.fennora.carman.utils.BleConnectPresenter;
import net.fennora.carman.utils.BluetoothUtil;
import net.fennora.carman.utils.ClientVerify;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.WeakReferenceHandler;
import net.fennora.carman.utils.WifiNetworkOwner;
import net.fennora.carman.view.ConnectHintView;

import sdp.netsetup.SdpBluetoothUtil;

public class ConnectCardPresenter {

    /**
     * Both are set once by the constructor; checkConnectedState returns early without touching
     * status when either is null.
     */
    private Context mContext;
    private ConnectHintView mView;
    /**
     * Starts at 1. checkConnectedState writes it and onClick reads it.
     */
    private int status = 1;
    /**
     * Holds the dialog opened by showLoadingDialog and is set back to null by dismissRunnable or
     * by the dialog's dismiss listener, so a non-null value means a dialog was created and not yet
     * released.
     */
    private MirrorLoadingDialog loadingDialog;
    /**
     * Created lazily on the main looper the first time the transport-type-2 reconnect path runs; a
     * pending message 2 on it marks a reconnect attempt that is still inside its 15-second window.
     */
    private TimeoutHandler timeoutHandler;
    /**
     * Shared by the timeout handler and both cancel methods: it dismisses the dialog only if it is
     * still showing, and nulls the field in either case so the next showLoadingDialog builds a
     * fresh one.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        }
    };

    public ConnectCardPresenter(Context context, ConnectHintView view) {
        mContext = context;
        mView = view;
    }

    /**
     * Tears down the current connection. Transport types 0 and 1 are handled synchronously through
     * the connector's switchEc2Background and a StopServiceCommand; every other type releases the
     * connector on a pool thread.
     */
    private void disconnectEc() {
        L.d("ConnectCardPresenter", "set auto connect flag false from CoverLockLayout.disconnectEc");
        // onClick's reconnect branch sets this flag back to true.
        WifiDirectService.autoConnect = false;
        int transportType = CarConnection.getTransportType();
        if (transportType == 0
                || transportType == 1) {
            L.ps("ConnectCardPresenter", "disconnectEc() by USB");
            CarConnection connector = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
            connector.switchEc2Background("disconnectEc by USB");
            connector.sendCommand(new StopServiceCommand(AppContext.getApplication()));
        } else {
            // The release happens off the calling thread, and checkConnectedState is called only
            // after it, moving its own view updates through ThreadUtils.runOnMainThread.
            ThreadUtils.getInstance().executeOnPool(() -> {
                // close pxc connections
                CarConnection connector = PxcManager.getInstance(mContext).getCarConnector();
                ECP_C2P_CLIENT_INFO clientInfo = connector.getClientInfo();
                // Putting the peer's huid and host address on the refuse lists lets the later
                // checkConnectedState take its refuse branch (status 8 with the again_connect
                // label) while the connector reports not connected; with no client info nothing is
                // added.
                if (null != clientInfo) {
                    ClientVerify.addRefuseList(clientInfo.getHuid());
                    MdnsClient.getInstance().addRefuseIp(connector.getPeerHostAddress());
                }
                L.d("ConnectCardPresenter", "close pxc connections");
                WifiNetworkOwner.getInstance().notifyManualDisconnect();
                connector.release();
                checkConnectedState("disconnect ec");
            });
        }
    }

    /**
     * Returns false when the WifiManager service is unavailable, which onClick treats the same as
     * Wi-Fi switched off.
     */
    private boolean isWifiEnabled(Context context) {
        WifiManager systemService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (systemService != null) {
            return systemService.isWifiEnabled();
        }
        return false;
    }

    /**
     * Creates a new dialog only when none is held or the held one is not showing, so a call while
     * one is visible does nothing. The factory may return null, in which case nothing is shown and
     * the field stays null.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = MirrorLayerFactory.createPhoneDialog(MirrorLoadingDialog.class);
            if (loadingDialog != null) {
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(true);
                // Clearing the field on dismiss keeps the showing check above from holding on to a
                // closed dialog.
                loadingDialog.setOnDismissListener(new MirrorDialog.DismissListener() {
                    @Override
                    public void onDismiss(int state) {
                        loadingDialog = null;
                    }
                });
                loadingDialog.show();
            }
        }
    }

    /**
     * Recomputes status and pushes it to the view, checking in priority order: a refuse list with
     * no connection gives 8, an active projection gives 10, 7 or 9, a connected connector gives
     * 10, 7 or 6, and otherwise the stored connect support decides. key is only logged.
     */
    public void checkConnectedState(String key) {
        L.d("ConnectCardPresenter", "checkedConnectState() from: " + key);
        ThreadUtils.runOnMainThread(() -> {
            if (mContext == null) {
                L.w("ConnectCardPresenter", "mContext null");
                return;
            }
            if (mView == null) {
                L.w("ConnectCardPresenter", "vUI null");
                return;
            }
            boolean refuseDevice = MdnsClient.getInstance().hasRefuseIps();
            int transportType = CarConnection.getTransportType();
            L.d("ConnectCardPresenter", "hasRefuseDevice: " + refuseDevice);
            CarConnection connector = PxcManager.getInstance(mContext).getCarConnector();
            boolean isPxcConnected = connector.isConnected();
            boolean projectionServiceStart = MediaProjectService.getInstance().isLhuMode();
            if (refuseDevice && !isPxcConnected) {
                mView.setActionText(mContext.getString(R.string.again_connect));
                status = 8;
                mView.setStatusCode(status);
                return;
            }

            L.d("ConnectCardPresenter", "isPxcConnected:" + isPxcConnected + " isProjectionConnected:" + projectionServiceStart + ", isTrueMirror:" + MediaProjectService.getInstance().isTrueMirror());
            // In this branch and the connected branch, transport types 2 and 6 with a true-mirror
            // connector give 10 plus the disconnect label, and other types give 7. Statuses set
            // without a setActionText call leave the previous label in place.
            if (projectionServiceStart) {
                if (connector.isTrueMirror()) {
                    if (transportType == 2||transportType == 6) {
                        status = 10;
                        mView.setActionText(mContext.getString(R.string.disconnect));
                    } else {
                        status = 7;
                        mView.setActionText(mContext.getString(R.string.phone_mirror_projection));
                    }
                } else if(MediaProjectService.getInstance().isTrueMirror()){
                    status = 7;
                }else {
                    status = 9;
                }
                mView.setStatusCode(status);
                return;
            }

            if (isPxcConnected) {
                if (connector.isTrueMirror()) {
                    if (transportType == 2||transportType == 6) {
                        status = 10;
                        mView.setActionText(mContext.getString(R.string.disconnect));
                    } else {
                        status = 7;
                        mView.setActionText(mContext.getString(net.fennora.carman.ec.R.string.connected));
                    }
                } else if(connector.isTrueMirrorMode()){
                    status = 7;
                }else {
                    status = 6;
                }
                mView.setStatusCode(status);
                return;
            }

            // supportCount counts four flags, and supportQRConnect comes from
            // isSupportWifiDirect() rather than from supportConnect. Example: supportConnect of -1
            // gives 1 whatever the flags; a single true flag such as supportWifiDirect gives 4;
            // two true flags give 1.
            int supportConnect = CarConnection.getSupportConnectFromSp();
            boolean supportUsb = CarConnection.isSupportAudio(supportConnect);
            boolean supportWifi = CarConnection.isSupportBtTrue(supportConnect);
            boolean supportWifiDirect = CarConnection.isSupportWifiFlag(supportConnect);
            boolean supportQRConnect = CarConnection.isSupportWifiDirect();
            int supportCount = 0;
            if (supportUsb)
                supportCount++;
            if (supportWifi)
                supportCount++;
            if (supportWifiDirect)
                supportCount++;
            if (supportQRConnect)
                supportCount++;
            L.d("ConnectCardPresenter", String.format("supportConnect:%s,supportUsb:%s,supportWifi:%s,supportWifiDirect:%s," +
                            "supportQRConnect:%s,supportCount:%s", supportConnect, supportUsb, supportWifi,
                    supportWifiDirect,
                    supportQRConnect, supportCount));
            if (supportConnect == -1 || supportCount > 1) {
                status = 1;
            } else {
                // At most one flag is true here; with none true and supportConnect not -1, no
                // branch matches and status keeps its previous value.
                if (supportQRConnect) {
                    status = 5;
                } else if (supportWifiDirect) {
                    status = 4;
                } else if (supportWifi) {
                    status = 3;
                } else if (supportUsb) {
                    status = 2;
                }
            }
            mView.setStatusCode(status);
        });
    }

    /**
     * Acts on the status left by the last checkConnectedState, after clearing the refuse lists on
     * every click. Statuses without a case (1 to 6 and 9) open a ConnectLayer.
     */
    public void onClick() {
        L.d("ConnectCardPresenter", "onClick() mStatus: " + status);

        MdnsClient.getInstance().clearRefuseIps();
        MdnsClient.getInstance().clearCarExitRefuseIps();
        ClientVerify.clearRefuseList();
        if (mContext != null) {
            switch (status) {
                case 7: //正在投屏
                    // requestMirrorProjection needs a FragmentActivity; with any other context the
                    // click is only logged.
                    if (mContext instanceof FragmentActivity) {
                        EcManager.getInstance().requestMirrorProjection((FragmentActivity) mContext);
                    } else {
                        L.w("ConnectCardPresenter", "failed requestMirrorProjection() mContext: " + mContext);
                    }
                    break;
                case 10: //断开连接
                    disconnectEc();
                    break;
                case 8: {//重新搜索
                    // With BLE support and Bluetooth off, the click only asks the last remaining
                    // activity to enable Bluetooth (request code 100001) and returns; if that
                    // activity is not a BaseActivity it returns without doing anything. With
                    // Bluetooth on, the BLE device is dropped and a UI scan started before the
                    // checks below.
                    if (BleConnectPresenter.getInstance().isSupport()) {
                        if (!BluetoothUtil.isBlueToothOpen() ) {
                            Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 100001);
                                return;
                            }
                            return;
                        } else {
                            BleConnectPresenter.getInstance().disconnectDevice();
                            BleConnectPresenter.getInstance().startUIScan();
                        }
                    }
                    // For transport type 2, a pending timeout message 2 rejects repeat clicks, so
                    // at most one attempt runs per 15000 ms window. When the timeout fires,
                    // TimeoutHandler closes the dialog and shows conn_timeout unless a cancel
                    // method removed the message first.
                    if (CarConnection.getTransportType() == 2) {
                        if (timeoutHandler == null) {
                            timeoutHandler = new TimeoutHandler(this, Looper.getMainLooper());
                        }
                        if (timeoutHandler.hasMessages(2)) {
                            return;
                        }
                        checkConnectedState("AGAIN_CONNECT");
                        timeoutHandler.sendEmptyMessageDelayed(2, 15 * 1000);
                        showLoadingDialog();
                        SdpBluetoothUtil.connectAndGetWifiDirectInfo();
                        MdnsClient.getInstance().executeDiscover();
                        // A server connection is attempted only when WifiNetworkOwner already
                        // holds a network.
                        if (WifiNetworkOwner.getInstance().getNetwork() != null) {
                            WifiNetworkOwner.getInstance().tryConnectToServer();
                        }
                        L.d("ConnectCardPresenter", "last connect type is wifi ap");
                        return;
                    }
                    // Other transport types need Wi-Fi enabled; otherwise a toast is shown and
                    // nothing else runs.
                    if (!isWifiEnabled(mContext)) {
                        ToastUtil.showToastRes(R.string.cannot_open_wifi);
                        return;
                    }
                    L.d("ConnectCardPresenter", "set auto connect flag true from ConnectCardPresenter.onClick");
                    WifiDirectService.autoConnect = true;
                    ClientVerify.clearRefuseList();
                    checkConnectedState("AGAIN_CONNECT");
                    WifiDirectHandler.getInstance(mContext).handleReconnectBusiness(mContext);
                    WifiDirectConnectHelper.getInstance(mContext).startBackgroundScan();
                    break;
                }
                default:
                    LayerRouter.getInstance().showFragment(new ConnectLayer());
                    break;
            }
        }
    }

    /**
     * Removes every pending message including the timeout, closes the loading dialog and
     * recomputes status; cancelTimeoutAndRecheck below performs the same three steps.
     */
    public void cancelTimeoutAndCheck(String key) {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        dismissRunnable.run();
        checkConnectedState(key);
    }

    public void cancelTimeoutAndRecheck(String key) {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        dismissRunnable.run();
        checkConnectedState(key);
    }

    /**
     * Runs on the main looper and reacts only to message 2; it reaches the presenter through
     * mWeakReferenceInstance and does nothing when get() returns null.
     */
    private static class TimeoutHandler extends WeakReferenceHandler<ConnectCardPresenter> {
        public TimeoutHandler(ConnectCardPresenter instance, Looper looper) {
            super(instance, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    ConnectCardPresenter instance = mWeakReferenceInstance.get();
                    if (instance != null) {
                        instance.dismissRunnable.run();
                        ToastUtil.showToastRes(R.string.conn_timeout);
                    }
                    break;
            }
        }
    }
}
