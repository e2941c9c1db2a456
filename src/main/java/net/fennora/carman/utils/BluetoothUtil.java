/*
 * Wraps the phone's Bluetooth adapter. The status methods turn a missing adapter, Bluetooth being
 * off, or a SecurityException from a missing permission into "" or false, so callers never get
 * these as exceptions. toStr formats a device for log lines.
 */
package net.fennora.carman.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import net.fennora.carman.common.base.AppContext;

/**
 * The phone's Bluetooth adapter and its audio connections.
 */
@SuppressLint("MissingPermission")
public class BluetoothUtil {

    public static BluetoothAdapter getDefaultBluetoothAdapter() {
        Context context = AppContext.getApplication();
        BluetoothManager manager = context == null ? null : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Prefers the adapter from the system BluetoothManager. It falls back to
        // BluetoothAdapter.getDefaultAdapter when there is no application context or no manager.
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public static boolean isBlueToothOpen() {
        BluetoothAdapter adapter = getDefaultBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static String getBlueToothAdapterName() {
        BluetoothAdapter adapter = getDefaultBluetoothAdapter();
        try {
            return adapter == null ? "" : adapter.getName();
        } catch (SecurityException e) {
            return "";
        }
    }

    private static boolean isProfileConnected(int profile) {
        BluetoothAdapter adapter = getDefaultBluetoothAdapter();
        try {
            // isEnabled is checked first, so Bluetooth being off gives false without asking for
            // the profile state; a profile that is still connecting also gives false.
            return adapter != null && adapter.isEnabled() && adapter.getProfileConnectionState(profile) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean isBlueToothA2DPConnected() {
        return isProfileConnected(BluetoothProfile.A2DP);
    }

    public static boolean isBlueToothHeadsetConnected() {
        return isProfileConnected(BluetoothProfile.HEADSET);
    }

    public static boolean isBlueToothA2DPConnectedOrHeadsetConnected() {
        // True when either media audio (A2DP) or call audio (headset) is connected.
        return isBlueToothA2DPConnected() || isBlueToothHeadsetConnected();
    }

    public static String toStr(BluetoothDevice device) {
        if (device == null) {
            // A null device prints as the text "null", so log lines never throw.
            return "null";
        }
        String name;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            // When reading the name is refused, the result is only the address in parentheses; a
            // null name from getName prints as "null" before it.
            name = "";
        }
        return name + "(" + device.getAddress() + ")";
    }
}
