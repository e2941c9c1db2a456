/*
 * Decides whether a connecting client needs a confirmation dialog and shows one if so. A caller
 * picks the client source with setClientInfo or setConnectInfo and then runs the object. run()
 * reads huid, uuid and name from whichever source is set and asks ClientVerify.checkHUID for a
 * verdict. Only for codes other than 1 and -1 does it build or reuse a WifiConnectDialog on the
 * foreground activity. The dialog field lives across runs, so a dialog already on screen blocks a
 * second one.
 */
package net.fennora.carman.ec;

import android.app.Activity;
import android.content.Context;

import app.common.ForegroundApp;
import app.mcu.ClientInfoHandler;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.WifiDirectHandler;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.sdk_communication.WifiConnectDialog;
import net.fennora.carman.utils.ClientVerify;
import net.fennora.carman.utils.L;

public class ConnectDialogRunnable implements Runnable {

    ECP_C2P_CLIENT_INFO clientInfo;
    ClientInfoHandler connectInfo;
    WifiConnectDialog dialog;

    /**
     * Only a dialog that is on screen is closed, and any exception from dismiss is logged instead
     * of thrown.
     */
    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
            L.e("ConnectDialogRunnable", e);
        }
    }


    /**
     * connectInfo is cleared because run() checks connectInfo first and would otherwise ignore
     * this value.
     */
    void setClientInfo(ECP_C2P_CLIENT_INFO clientInfo) {
        connectInfo = null;
        this.clientInfo = clientInfo;
    }

    /**
     * Clears clientInfo so that run() takes the connectInfo path. setClientInfo clears
     * connectInfo, so the latest setter wins.
     */
    void setConnectInfo(ClientInfoHandler connectInfo) {
        clientInfo = null;
        this.connectInfo = connectInfo;
    }

    @Override
    public void run() {
        final String huid;
        final String uuid;
        final String clientName;
        int connectType;
        // connectInfo takes priority, and its connect type is fixed at 2. The clientInfo path uses
        // the transport type the client reported.
        if (connectInfo != null) {
            huid = connectInfo.getHuid();
            uuid = connectInfo.getUuid();
            clientName = connectInfo.getFlavorName();
            connectType = 2;
        } else {
            connectType = clientInfo.getTransportType();
            huid = clientInfo.getHuid();
            uuid = clientInfo.getUuid();
            clientName = clientInfo.getHuName();
        }
        Context context = AppContext.getApplication();
        int checkCode = ClientVerify.checkHUID(context, huid, uuid, clientName);
        // Codes 1 and -1 end the run with no dialog. Any other code falls through and first closes
        // the mirror loading dialog.
        if (checkCode == 1) {
            L.i("ConnectDialogRunnable", "already authorized");
            return;
        } else if (checkCode == -1) {
            L.i("ConnectDialogRunnable", "refuse");
            return;
        } else {
            L.i("ConnectDialogRunnable", "show connect confirm dialog");
            WifiDirectHandler.getInstance(AppContext.getApplication()).dismissMirrorLoadingDialog();
        }
        // Returning here keeps repeated runs from stacking a second dialog or resetting the one on
        // screen.
        if (null != dialog && dialog.isShowing()) {
            L.e("ConnectDialogRunnable", "return because wifiConnectConfirmDialog: " + dialog + " isShowing");
            return;
        }
        Activity topActivity;
        // A pending activity from ForegroundApp wins over the last activity left on the stack.
        // With neither, no dialog can be shown.
        if (ForegroundApp.getPendingActivity() != null) {
            topActivity = ForegroundApp.getPendingActivity();
        } else {
            topActivity = ActivityStackManager.getInstance().getLastRemainActivity();
        }
        if (null == topActivity) {
            L.e("ConnectDialogRunnable", "return because topActivity null");
            return;
        }
        if (null == dialog) {
            dialog = new WifiConnectDialog(topActivity);
            dialog.setOwnerActivity(topActivity);
        } else if (dialog.getOwnerActivity() != topActivity) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new WifiConnectDialog(topActivity);
            dialog.setOwnerActivity(topActivity);
        }
        dialog.setConnectType(connectType);
        if (!dialog.isShowing()) {
            dialog.setClientId(clientName);
            dialog.setClientName(huid);
            if (connectInfo == null) {
                dialog.setNeedConfirm(clientInfo.isPxcVersionAbove102());
            }
            dialog.show();
            L.w("ConnectDialogRunnable", "wifiConnectConfirmDialog: " + dialog + " show()");
        }
    }
}
