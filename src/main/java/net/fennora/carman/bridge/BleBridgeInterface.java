package net.fennora.carman.bridge;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * The HUD's BLE link seen from the app: its connection events, what it receives, what the app
 * sends it, and the Wi-Fi dialogs and timers of building the network over BLE. BleBridge forwards
 * to BleBridgeImpl.
 */
public interface BleBridgeInterface {

    void onDeviceConnected(BluetoothDevice device, UUID uuid);

    void onDeviceDisconnected();

    void onFoundBluetoothGatt(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean txEncodeSupport);

    void onBleSdkReceive(BluetoothGattCharacteristic characteristic, boolean decrypted);

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic);

    void sendAltitude(boolean retry);

    void sendWeatherLive();

    void sendLocation();

    void sendVanReportSupportMode(byte[] data);

    void saveConsumeOilHistory(String json);

    boolean isAutoConnectByBle();

    boolean isAutoSendBuildNetByBle();

    void setNeedVerifyBle(boolean needVerifyBle);

    void setNeedScanWhenDisconnectEC(boolean needScan);

    boolean getNeedScanWhenDisconnectEC();

    void showOpenWifiDialog();

    void showCloseWifiDialog();

    void hideDialog();

    void startWaitApConnectTimer();

    void stopWaitApConnectTimer();
}
