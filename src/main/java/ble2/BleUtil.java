/*
 * Bluetooth helpers that check for adapter presence, enablement and BLE support. They also store
 * the bound device's MAC under ble_saved_mac in the ble_device_status preferences, the same file
 * the auto-launch code opens.
 */
package ble2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import net.fennora.carman.bluetooth.bean.IDevice;

public abstract class BleUtil {

  public static String getSavedMac(Context context) {
    SharedPreferences preferences = context.getSharedPreferences("ble_device_status", Context.MODE_PRIVATE);
    // Returns an empty string when no MAC is saved, whereas isSavedMac reads with a null default.
    return preferences.getString("ble_saved_mac", "");
  }

  public static boolean isSavedMac(Context context, String mac) {
    SharedPreferences preferences = context.getSharedPreferences("ble_device_status", Context.MODE_PRIVATE);
    // The null default makes isSavedMac(context, null) true only when nothing is stored.
    String cureMac = preferences.getString("ble_saved_mac", null);
    return TextUtils.equals(cureMac, mac);
  }

  public static boolean isBluetoothEnabled() {
    try {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      return adapter != null && adapter.isEnabled();
    } catch (Exception e) {
      BleLog.logException("BleUtil", e);
      return false;
    }
  }

  public static void setSavedMac(Context context, String mac, boolean isBind) {
    SharedPreferences preferences = context.getSharedPreferences("ble_device_status", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    // Unbinding removes the key whatever mac is; binding with a null or empty mac logs an error
    // and writes nothing.
    if (!isBind) {
      editor.remove("ble_saved_mac");
    } else {
      if (mac != null && mac.length() > 0) {
        editor.putString("ble_saved_mac", mac);
      } else {
        BleLog.error("BleUtil", "setDeviceBinding error");
      }
    }
    // apply writes to disk asynchronously; reads in the same process see the change at once.
    editor.apply();
  }

  public static void setDeviceBinding(Context context, IDevice iDevice, boolean isBind) {
    if (iDevice != null) {
      String mac = iDevice.mac;
      setSavedMac(context, mac, isBind);
    } else {
      // A null device with isBind true ends in setSavedMac's error branch; with isBind false it
      // still clears the saved MAC.
      setSavedMac(context, "", isBind);
    }
  }



  public static boolean isBleSupported(Context context) {
    if(context == null) return false;
    PackageManager packageManager = context.getPackageManager();
    if(packageManager == null) return false;
    boolean featureSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    if(!featureSupported) return false;
    // The BLE feature flag alone is not enough; a BluetoothManager must also return a non-null
    // adapter.
    Object service = context.getSystemService(Context.BLUETOOTH_SERVICE);
    if (service instanceof BluetoothManager){
      BluetoothAdapter adapter = ((BluetoothManager) service).getAdapter();
      return adapter != null;
    }
    return false;
  }
}
