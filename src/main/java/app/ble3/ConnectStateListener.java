/*
 * Reacts to connection-state callbacks from both PxcManager connectors by checking, on the main
 * thread, whether either one is connected and recording that in ConnectJumpManager. It then either
 * closes the owning ConnectingLayer or switches it to its failure page. It reads and clears the
 * layer's firstCheck flag, so a disconnected report that arrives before any other state callback
 * is ignored.
 */
package app.ble3;

import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.sdk_communication.ConditionalRunnable;
import net.fennora.carman.sdk_communication.BaseConnection;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.L;
import net.fennora.motofun.ConnectJumpManager;

class ConnectStateListener extends ConditionalRunnable {

    final ConnectingLayer connectingLayer;

    ConnectStateListener(ConnectingLayer connectingLayer) {
        this.connectingLayer = connectingLayer;
    }

    @Override
    public void run() {
        // The work moves to the main thread because both outcomes, finish and showPage, change the
        // layer's views.
        ThreadUtils.runOnMainThread(() -> {
            BaseConnection carConn = PxcManager.getInstance(connectingLayer.getContext()).getCarConnector();
            BaseConnection legacyConn = PxcManager.getInstance(connectingLayer.getContext()).getLegacyConnector();
            boolean isConnected = carConn.isConnected() || legacyConn.isConnected();
            L.d(connectingLayer.TAG(), "onPXCConnectStateChange()  isConnected == " + isConnected);
            ConnectJumpManager.getInstance(connectingLayer.getContext()).setPopupShown(isConnected);
            // True only while connected and either in BLE net mode or, for connect type 8, after
            // the QR hotspot event set qrHotspotShown; isConnectedState returns false for type 8,
            // so this is the only path that finishes it.
            boolean bluetoothConnected = (isConnected && ConnectJumpManager.getInstance(connectingLayer.getContext()).isBleNetType()) || (isConnected && ConnectJumpManager.qrHotspotShown && ConnectJumpManager.getInstance(connectingLayer.getContext()).connectType == 8);
            if (connectingLayer.isConnectedState(ConnectJumpManager.getInstance(connectingLayer.getContext()).connectType) || bluetoothConnected) {
                //连接成功关闭此连接界面
                connectingLayer.finish();
            } else {
                if (!isConnected && !connectingLayer.firstCheck) {
                    //断开连接跳转到连接失败界面，首次 断开连接不作处理
                    connectingLayer.showPage(3);
                }
                // Cleared on every callback that does not finish the layer, connected or not.
                connectingLayer.firstCheck = false;
            }
        });
    }
}
