package net.fennora.carman.bridge;

import net.fennora.carman.utils.AppCommonInfoPrinter;
import net.fennora.carman.utils.L;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's side of ConnectBridge (loaded by name). A failed join of the car's hotspot
 * (WifiNetworkOwner) goes to the connect page of a scanned hotspot code (ConnectingLayer), which
 * waits for it on the default EventBus and then shows its failure page. A link's end goes to the
 * app's record of disconnect reasons (its close callbacks already reach the home and the connect
 * page); nothing reads a link's success or a slow command: those are logged. Nothing pauses the
 * frame-rate control. The other events have no caller.
 */
public class ConnectBridgeImpl implements ConnectBridgeInterface {
    private static final String TAG = "ConnectBridgeImpl";

    @Override
    public boolean pauseControlFrameRate() {
        return false;
    }

    @Override
    public void onPortUsed() {
    }

    @Override
    public void onDisconnect(String tip) {
        AppCommonInfoPrinter.printDisconnectReason(tip, TAG);
    }

    @Override
    public void onConnectSuccess(boolean p2p) {
        L.d(TAG, "onConnectSuccess: p2p=" + p2p);
    }

    @Override
    public void onMDNSNotFound() {
    }

    @Override
    public void onP2pNotFound() {
    }

    @Override
    public void onP2pConnectFailed() {
    }

    @Override
    public void onMDNSConnectFailed() {
    }

    @Override
    public void onApConnectFailed(String tip) {
        L.d(TAG, "onApConnectFailed: " + tip);
        EventBus.getDefault().post("event_qr_ip_hotspot_connected_failed");
    }

    @Override
    public void onUsbConnectFailed() {
    }

    @Override
    public void onConnectReject() {
    }

    @Override
    public void onTimeout() {
        L.d(TAG, "onTimeout: a command took over 2 s");
    }

    @Override
    public void onFlavorNotMatch() {
    }
}
