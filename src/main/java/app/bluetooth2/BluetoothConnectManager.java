/*
 * Holds connection settings for a Bluetooth connector and three callback methods. Each callback
 * logs the car's Bluetooth name or the connection flag under the class tag, writing null for the
 * callback in the message, then hands ThreadUtils.runOnMainThread a lambda that only calls
 * getClass().
 */
package app.bluetooth2;

import bluetooth.BluetoothConnector;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.L;

public class BluetoothConnectManager implements BluetoothConnector {
    private boolean connecting = false;
    private int retryCount = 1;
    private int maxRetries = 2;
    private int timeoutSeconds = 3;
    /**
     * Unlike the private fields above, port is protected, so subclasses can read or change it.
     */
    protected int port = 4;

    public void callbackRequestBluetoothEnable(String carBtName) {
        L.d("BluetoothConnectManager", "callbackRequestBluetoothEnable() carBtName:" + carBtName + ", mEventCallback: " + null);
        ThreadUtils.runOnMainThread(() -> getClass());
    }

    public void callbackRequestBluetoothPermission(String carBtName) {
        L.d("BluetoothConnectManager", "callbackRequestBluetoothPermission() carBtName:" + carBtName + ", mEventCallback: " + null);
        ThreadUtils.runOnMainThread(() -> getClass());
    }

    public void callbackRequestBluetoothIsConnected(boolean isConnect) {
        L.d("BluetoothConnectManager", "callbackRequestBluetoothIsConnected isConnect:" + isConnect + ", mEventCallback: " + null);
        ThreadUtils.runOnMainThread(() -> {
            getClass();
        });
    }

}
