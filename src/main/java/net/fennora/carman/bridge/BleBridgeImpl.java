package net.fennora.carman.bridge;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

import app.location.LocationHelper;

import net.fennora.carman.HudBleManager;
import net.fennora.carman.ble_net.BleNetHelper;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

/**
 * The app's side of BleBridge: what the BLE service reports of the HUD (BleDispatcher) goes to
 * the HUD link's front, HudBleManager, and to the network build over BLE (BleNetHelper); what
 * BleDataController feeds the HUD is sent through HudBleManager.
 */
public class BleBridgeImpl implements BleBridgeInterface {
    private static final String TAG = "BleBridgeImpl";
    private boolean needVerifyBle;
    private boolean needScanWhenDisconnectEC;

    @Override
    public void onDeviceConnected(BluetoothDevice device, UUID uuid) {
        BleNetHelper.getInstance().onDeviceConnected();
        HudBleManager.getInstance().setConnected(device, uuid);
    }

    @Override
    public void onDeviceDisconnected() {
        BleNetHelper.getInstance().onDeviceDisconnected();
        HudBleManager.getInstance().release();
    }

    @Override
    public void onFoundBluetoothGatt(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean txEncodeSupport) {
        HudBleManager.getInstance().onGattFound(gatt, characteristic, txEncodeSupport);
    }

    @Override
    public void onBleSdkReceive(BluetoothGattCharacteristic characteristic, boolean decrypted) {
        HudBleManager.getInstance().handleCharacteristic(characteristic, decrypted);
    }

    // A write of the HUD link's queue went out: the next one follows.
    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
        HudBleManager.getInstance().processCharacteristic(characteristic);
    }

    @Override
    public void sendAltitude(boolean retry) {
        HudBleManager.getInstance().sendAltitude((int) LocationHelper.altitude);
    }

    // The app has no weather source (the car's weather query is only logged): nothing to send.
    @Override
    public void sendWeatherLive() {
        L.d(TAG, "no weather to send");
    }

    @Override
    public void sendLocation() {
        HudBleManager.getInstance().sendGps(LocationHelper.altitude, LocationHelper.longitude, LocationHelper.latitude, "");
    }

    @Override
    public void sendVanReportSupportMode(byte[] data) {
        HudBleManager.getInstance().sendCarInfo(data);
    }

    // Read back by the fuel history page (PetrolAverageHistoryFragment).
    @Override
    public void saveConsumeOilHistory(String json) {
        SpUtil.put(AppContext.getApplication(), "sp_consume_oil_history", json);
    }

    @Override
    public boolean isAutoConnectByBle() {
        return false;
    }

    @Override
    public boolean isAutoSendBuildNetByBle() {
        return false;
    }

    @Override
    public void setNeedVerifyBle(boolean needVerifyBle) {
        this.needVerifyBle = needVerifyBle;
    }

    @Override
    public void setNeedScanWhenDisconnectEC(boolean needScan) {
        this.needScanWhenDisconnectEC = needScan;
    }

    @Override
    public boolean getNeedScanWhenDisconnectEC() {
        return needScanWhenDisconnectEC;
    }

    @Override
    public void showOpenWifiDialog() {
        L.d(TAG, "Wi-Fi must be on to build the network");
    }

    @Override
    public void showCloseWifiDialog() {
        L.d(TAG, "Wi-Fi must be off to build the network");
    }

    @Override
    public void hideDialog() {
    }

    @Override
    public void startWaitApConnectTimer() {
    }

    @Override
    public void stopWaitApConnectTimer() {
    }
}
