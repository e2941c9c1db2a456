/*
 * Passes BLE link events, data sends (altitude, weather, location), Wi-Fi dialogs and an AP wait
 * timer from the Bluetooth code to an implementation looked up by class name once, behind one
 * shared instance. Each method tests the implementation and forwards with the same arguments.
 */
package net.fennora.carman.bridge;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import java.util.UUID;
import net.fennora.carman.utils.L;

/**
 * Forwards to BleBridgeImpl, loaded by name. Without it BLE events go nowhere, nothing is sent and no dialog shows.
 */
public class BleBridge implements BleBridgeInterface {
    private static final String TAG = "BleBridge";

    private static volatile BleBridgeInterface sInstance;

    private BleBridgeInterface mImpl;

    private BleBridge() {
        // The name becomes BleBridgeImpl in this package; Class.forName loads it and newInstance
        // calls its public no-argument constructor, so renaming or moving that class leaves every
        // call here doing nothing.
        String implName = String.format("%sImpl", this.getClass().getName());
        try {
            mImpl = (BleBridgeInterface) Class.forName(implName).newInstance();
        } catch (Exception e) {
            // Any load or construction failure lands here; the bridge is still returned, with
            // mImpl null.
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    public static BleBridgeInterface getImpl() {
        // The first check skips the lock once built; the second, under the class lock, stops two
        // threads building two bridges, and volatile publishes the finished object.
        if (null == sInstance) {
            synchronized (BleBridge.class) {
                if (null == sInstance) {
                    sInstance = new BleBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device, UUID uuid) {
        if (mImpl != null) {
            mImpl.onDeviceConnected(device, uuid);
        }
    }

    @Override
    public void onDeviceDisconnected() {
        if (mImpl != null) {
            mImpl.onDeviceDisconnected();
        }
    }

    /**
     * Forwards the GATT link, its characteristic and the txEncodeSupport flag unchanged.
     */
    @Override
    public void onFoundBluetoothGatt(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean txEncodeSupport) {
        if (mImpl != null) {
            mImpl.onFoundBluetoothGatt(gatt, characteristic, txEncodeSupport);
        }
    }

    @Override
    public void onBleSdkReceive(BluetoothGattCharacteristic characteristic, boolean decrypted) {
        if (mImpl != null) {
            mImpl.onBleSdkReceive(characteristic, decrypted);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
        if (mImpl != null) {
            mImpl.onCharacteristicWrite(characteristic);
        }
    }

    /**
     * The retry flag goes through as is; any retry is up to the implementation.
     */
    @Override
    public void sendAltitude(boolean retry) {
        if (mImpl != null) {
            mImpl.sendAltitude(retry);
        }
    }

    @Override
    public void sendWeatherLive() {
        if (mImpl != null) {
            mImpl.sendWeatherLive();
        }
    }

    @Override
    public void sendLocation() {
        if (mImpl != null) {
            mImpl.sendLocation();
        }
    }

    /**
     * The byte array is passed on as is, not copied.
     */
    @Override
    public void sendVanReportSupportMode(byte[] data) {
        if (mImpl != null) {
            mImpl.sendVanReportSupportMode(data);
        }
    }

    @Override
    public void saveConsumeOilHistory(String json) {
        if (mImpl != null) {
            mImpl.saveConsumeOilHistory(json);
        }
    }

    /**
     * Without an implementation this answers false, so callers see automatic BLE connection as
     * off.
     */
    @Override
    public boolean isAutoConnectByBle() {
        if (mImpl != null) {
            return mImpl.isAutoConnectByBle();
        }
        return false;
    }

    /**
     * Also false without an implementation.
     */
    @Override
    public boolean isAutoSendBuildNetByBle() {
        if (mImpl != null) {
            return mImpl.isAutoSendBuildNetByBle();
        }
        return false;
    }

    @Override
    public void setNeedVerifyBle(boolean needVerifyBle) {
        if (mImpl != null) {
            mImpl.setNeedVerifyBle(needVerifyBle);
        }
    }

    @Override
    public void setNeedScanWhenDisconnectEC(boolean needScan) {
        if (mImpl != null) {
            mImpl.setNeedScanWhenDisconnectEC(needScan);
        }
    }

    /**
     * False without an implementation, whatever setNeedScanWhenDisconnectEC was given, since this
     * class keeps no value of its own.
     */
    @Override
    public boolean getNeedScanWhenDisconnectEC() {
        if (mImpl != null) {
            return mImpl.getNeedScanWhenDisconnectEC();
        }
        return false;
    }

    @Override
    public void showOpenWifiDialog() {
        if (mImpl != null) {
            mImpl.showOpenWifiDialog();
        }
    }

    @Override
    public void showCloseWifiDialog() {
        if (mImpl != null) {
            mImpl.showCloseWifiDialog();
        }
    }

    @Override
    public void hideDialog() {
        if (mImpl != null) {
            mImpl.hideDialog();
        }
    }

    /**
     * Start and stop of the AP wait timer are forwarded separately; with no implementation neither
     * has any effect.
     */
    @Override
    public void startWaitApConnectTimer() {
        if (mImpl != null) {
            mImpl.startWaitApConnectTimer();
        }
    }

    @Override
    public void stopWaitApConnectTimer() {
        if (mImpl != null) {
            mImpl.stopWaitApConnectTimer();
        }
    }
}
