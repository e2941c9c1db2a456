/*
 * Serves the app's Bluetooth devices from one bound service: onBind reads which device kinds the
 * client supports and creates, once each, a HUD controller and a WRC controller that share one
 * callback hub. The binder returned is the IBleAction stub, which hands out the HUD and WRC action
 * stubs only when their controller exists, so the action methods use their controller without a
 * null check. Callbacks registered through the actions sit in the hub that both controllers were
 * given; onDestroy releases the HUD controller and disconnects the WRC one.
 */
package net.fennora.carman.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.IBinder;

import ble2.BleLog;
import net.fennora.carman.bluetooth.action.IBleAction;
import net.fennora.carman.bluetooth.action.IHudAction;
import net.fennora.carman.bluetooth.action.IWrcAction;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.callback.BluetoothCallbackHub;
import net.fennora.carman.bluetooth.callback.IHudCallback;
import net.fennora.carman.bluetooth.callback.ILogCallback;
import net.fennora.carman.bluetooth.callback.IWrcCallback;

/**
 * The Bluetooth service that BleDispatcher binds. The intent's "KEY_SUPPORT" list names the device
 * kinds (FeatureType values); the service builds a controller for the HUD and one for the
 * handlebar remote (WRC), and its binder hands out an action for each, whose events go through
 * one BluetoothCallbackHub to the callbacks that the app registers.
 */
public class BleService extends Service {

    /**
     * The HUD's GATT while it is connected; HudBleManager sets and clears it.
     */
    public static BluetoothGatt bluetoothGatt;

    /**
     * Both controllers get this same hub, so callbacks registered through either action stub reach
     * the events they raise.
     */
    private final BluetoothCallbackHub callbackHub = new BluetoothCallbackHub();
    /**
     * Filled from the intent on each bind; decides which controllers are built.
     */
    private final FeatureSet featureSet = new FeatureSet();
    /**
     * Null until a bind names the HUD kind; once built it is kept, even if a later bind leaves the
     * HUD out.
     */
    private BluetoothController hudController;
    private WrcBluetoothController wrcController;

    private final IHudAction.Stub hudAction = new IHudAction.Stub() {
        @Override
        public void registerHud(IHudCallback callback) {
            callbackHub.setHudCallback(callback);
        }

        @Override
        public void startUiScan() {
            // UI and background scans both start the same controller scan.
            hudController.startScan();
        }

        @Override
        public void startBackgroundScan() {
            hudController.startScan();
        }

        @Override
        public void stopScan() {
            hudController.stopScan();
        }

        @Override
        public void connectDevice(IDevice device) {
            hudController.connect(device);
        }

        @Override
        public IDevice getConnectedDevice() {
            return hudController.getConnectedDevice();
        }

        @Override
        public void disconnectYetDevice(boolean auto) {
            hudController.setAutoConnect(auto);
        }

        @Override
        public void readCharacteristic() {
            hudController.disconnect();
        }

        @Override
        public void setNotificationEnabled(boolean enabled) {
            hudController.setEnabled(enabled);
        }

        @Override
        public void changeMtu(int mtu) {
            hudController.setMode(mtu);
        }

        @Override
        public void sendHudInfo(byte[] data, int len) {
            hudController.sendData(data, len);
        }
    };

    private final IWrcAction.Stub wrcAction = new IWrcAction.Stub() {
        @Override
        public void registerWrc(IWrcCallback callback) {
            callbackHub.setWrcCallback(callback);
        }

        @Override
        public void startUiScan() {
            wrcController.startScan();
        }

        @Override
        public void startBackgroundScan() {
            wrcController.startScan();
        }

        @Override
        public void stopScan() {
            wrcController.stopScan();
        }

        @Override
        public void connectDevice(IDevice device) {
            wrcController.connect(device);
        }

        @Override
        public IDevice getConnectingDevice() {
            return wrcController.getPendingWrcDevice();
        }

        @Override
        public IDevice getConnectedDevice() {
            return wrcController.getConnectedWrcDevice();
        }

        @Override
        public void disconnectYetDevice(boolean auto) {
            wrcController.setScanning(auto);
        }
    };

    private final IBleAction.Stub bleAction = new IBleAction.Stub() {
        @Override
        public IHudAction getHudAction() {
            // Null tells the caller that no bind so far has enabled this device kind.
            return hudController != null ? hudAction : null;
        }

        @Override
        public IWrcAction getWrcAction() {
            return wrcController != null ? wrcAction : null;
        }

        @Override
        public void setLogCallback(ILogCallback callback) {
            BleLog.setLogCallback(callback);
        }

        @Override
        public void unRegister(String name) {
            // Clears both the HUD and the WRC callbacks in the hub.
            callbackHub.setHudCallback(null);
            callbackHub.setWrcCallback(null);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Parsed again on every bind; the null checks below keep a rebind from replacing a
        // controller that already exists.
        featureSet.parseFeatures(intent.getStringArrayListExtra("KEY_SUPPORT"));
        if (featureSet.isHud() && hudController == null) {
            hudController = new BluetoothController(this, callbackHub);
        }
        if (featureSet.isWrc() && wrcController == null) {
            wrcController = new WrcBluetoothController(this, callbackHub);
        }
        // Every bind gets the same IBleAction stub, and clients reach the HUD and WRC actions
        // through it.
        return bleAction;
    }

    @Override
    public void onDestroy() {
        // Each controller is torn down only if a bind created it.
        if (hudController != null) {
            hudController.release();
        }
        if (wrcController != null) {
            wrcController.disconnect();
        }
        super.onDestroy();
    }
}
