/*
 * Receives Wi-Fi Direct and hotspot-join events and drives the connect dialog and mirror-loading
 * dialog stored on the shared WifiDirectPresenter. It reads and clears the presenter's dialog
 * fields directly; each dismiss path nulls its field, so a later show either builds a new dialog
 * or a null check skips it. Connection results go to the presenter's optional listener. Device
 * changes and successful hotspot joins are broadcast as string events on the default EventBus.
 */
package net.fennora.carman;

import android.app.Activity;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorLoadingDialog;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.fragment.HWQrFragment;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.BleConnectPresenter;
import net.fennora.carman.utils.ClientVerify;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.WifiNetworkOwnerCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Maps WifiDirectHandler events onto the presenter's dialogs. Most handlers hop to the main
 * thread; onConnectStart, onErrorCode and onConnectResult run on the caller's thread.
 * WifiNetworkOwner's join of the car's hotspot uses the same connect dialog; a joined hotspot
 * goes to the scanned code's connect page (ConnectingLayer), whose connecting page is the wait
 * for the mirror (its own 30 s timer; it closes when the car link comes up). A failed join
 * reaches that page through ConnectBridge.
 */
class WifiDirectCallback extends MirrorEventAdapter implements WifiNetworkOwnerCallback {
    final WifiDirectPresenter presenter;

    WifiDirectCallback(WifiDirectPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void dismissConnectDialog() {
        // Delayed by 200 ms; it does not cancel a showDialogTask still pending from
        // showConnectingDialog.
        ThreadUtils.postOnMainThread(() -> {
            if (presenter.connectDialog != null) {
                presenter.connectDialog.dismiss();
                presenter.connectDialog = null;
            }
        }, 200);
    }

    @Override
    public void onMirrorTimeout() {
        ThreadUtils.runOnMainThread(() -> {
            boolean isConnecting = PxcManager.getInstance(presenter.context).getCarConnector().isConnecting();
            L.d("WifiDirectPresenter", "mMirrorTimeoutRunnableRun isConnecting = " + isConnecting);
            // A timeout while the car connector is still connecting is ignored; otherwise the user
            // is told only if the mirror dialog is on screen, and the dialog itself stays open.
            if (isConnecting) return;
            if (presenter.mirrorDialog != null && presenter.mirrorDialog.isShowing()) {
                ToastUtil.showToastRes(R.string.wait_mirroring_failed);
            } else {
                L.d("WifiDirectPresenter", "mirroring dialog is already dismiss");
            }
        });
    }

    @Override
    public void dismissMirrorDialog() {
        ThreadUtils.runOnMainThread(() -> {
            if (presenter.mirrorDialog != null) {
                presenter.mirrorDialog.dismiss();
                presenter.mirrorDialog = null;
            }
        });
    }


    @Override
    public void onConnectFailed(String device) {
        ThreadUtils.postOnMainThread(() -> {
            // The toast appears only when a connect dialog exists, so a failure with no dialog
            // shown stays silent.
            if (presenter.connectDialog != null) {
                ToastUtil.showToast(String.format("%s %s", presenter.getString(R.string.wifi_direct_cannot_connect), device));
                presenter.connectDialog.dismiss();
                presenter.connectDialog = null;
            }
        }, 200);
    }

    @Override
    public void onConnectResult(boolean connect) {
        // Auto-reconnect is enabled only on success, but the result, true or false, is forwarded
        // whenever a listener is set.
        if (connect) {
            EcManager.getInstance().enableAutoReconnect();
            L.d("WifiDirectPresenter","start pxc when wifiDirect connect");
        }
        if (presenter.listener != null) presenter.listener.onConnectResult(connect);
    }


    @Override
    public void onConnectCancelled() {
        dismissConnectDialog();
    }

    @Override
    public void onConnectStart(String device) {
        // A device on the refuse list gets the mirroring-failed toast and no dialog, whatever the
        // connector state.
        if (ClientVerify.isInRefuseWlanList(device)) {
            ToastUtil.showToastRes(R.string.wait_mirroring_failed);
            return;
        }
        // The rest runs only while the car connector is idle, returning early when a QR fragment
        // is on top, the BLE scan dialog is up, or the mirror dialog is already showing.
        if (presenter.context != null && !PxcManager.getInstance(presenter.context).getCarConnector().isConnecting()) {
            Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                if (baseActivity.getTopFragment() instanceof HWQrFragment) {
                    L.d("WifiDirectPresenter", "top fragment is HWQrFragment");
                    return;
                }
            }
            if (BleConnectPresenter.getInstance().isScanDialogShowing()) {
                L.d("WifiDirectPresenter", "ble dialog is showing");
                return;
            }
            if (!(presenter.mirrorDialog == null || !presenter.mirrorDialog.isShowing())) {
                L.i("WifiDirectPresenter", "mirroring dialog is showing");
                return;
            }
            // On Moto series devices no mirror dialog is shown and the BLE presenter is not reset.
            if (!Config.isMotoSeries()) {
                // Reuses an existing hidden dialog and builds one only when the field is null;
                // content and cancel flags are reapplied on every show.
                if (presenter.mirrorDialog == null) {
                    presenter.mirrorDialog = MirrorLayerFactory.createPhoneDialog(MirrorLoadingDialog.class);
                }
                if (presenter.mirrorDialog != null) {
                    L.d("WifiDirectPresenter", "showMirrorLoadingDialog");
                    presenter.mirrorDialog.setCancelable(false);
                    presenter.mirrorDialog.setCanceledOnTouchOutside(false);
                    presenter.mirrorDialog.setContent(presenter.getString(R.string.wait_for_mirroring));
                    presenter.mirrorDialog.show();
                }
                BleConnectPresenter.getInstance().reset();
            } else {
                return;
            }
        }
    }

    @Override
    public void onDeviceChanged() {
        EventBus.getDefault().post("wifi_direct_device_change");
    }

    @Override
    public void onErrorCode(int error) {
        // Only error codes 6 and 2 close the connect dialog, and only if one exists; the toast
        // names WifiDirectService.macAddress.
        if ((error == 6 || error == 2) && presenter.connectDialog != null) {
            ToastUtil.showToast(String.format("%s %s", presenter.getString(R.string.wifi_direct_cannot_connect), WifiDirectService.macAddress));
            presenter.connectDialog.dismiss();
            presenter.connectDialog = null;
        }
    }

    @Override
    public void showConnectingDialog() {
        // Cancel-then-post collapses repeated calls within 200 ms into one run of showDialogTask;
        // Moto and Moto Easyride devices never get the connect dialog.
        if (!Config.isMoto() && !Config.isMotoEasyride()) {
            ThreadUtils.cancelMainThread(presenter.showDialogTask);
            ThreadUtils.postOnMainThread(presenter.showDialogTask, 200);
        }
    }

    @Override
    public void dismissConnectingDialog() {
        dismissConnectDialog();
    }

    @Override
    public void apConnectResult(boolean success, String ssid) {
        // A failed join posts nothing here.
        if (success) {
            EventBus.getDefault().post("event_qr_ip_hotspot_connected");
        }
    }

    @Override
    public void showMirroringDialog() {
    }

    @Override
    public void dismissMirroringDialog() {
    }

    @Override
    public void onMirroringTimeout() {
    }
}
