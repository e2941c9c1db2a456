/*
 * Calls Bluetooth operations through reflection, connecting a device over an A2DP profile proxy
 * and starting bonding. Both methods return the invoked method's boolean result and pass
 * reflection failures on to the caller.
 */
package net.fennora.carman.common.bluetoothpair;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BluetoothReflect {

    public static boolean connectA2dp(BluetoothProfile proxy, BluetoothDevice device)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The method is looked up on BluetoothA2dp, so the proxy must be a BluetoothA2dp instance
        // for the invoke to succeed.
        Method connect = BluetoothA2dp.class.getDeclaredMethod("connect", new Class[]{BluetoothDevice.class});
        return (boolean) connect.invoke(proxy, device);
    }

    public static boolean bondDevice(Class<?> clazz, BluetoothDevice device)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getMethod finds only public methods, and the device must be an instance of clazz.
        Method method = clazz.getMethod("createBond");
        return (boolean) method.invoke(device);
    }
}
