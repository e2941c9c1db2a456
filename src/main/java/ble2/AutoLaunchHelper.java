/*
 * Starts this app's launcher activity in response to Bluetooth connection broadcasts. onReceive
 * reads the saved auto-launch address from the shared ble_device_status preferences. When the
 * broadcast device has just connected and its address matches, it posts launchHomeActivity to the
 * main thread after 500 ms. startHomeActivity is a direct variant that catches and logs launch
 * failures.
 */
package ble2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * auto launch home activity.
 */
public abstract class AutoLaunchHelper {
  public static final String TAG  = "c";
  /**
   * Bound to the main looper, so delayed launches run on the UI thread whichever thread calls
   * onReceive.
   */
  public static Handler mainHandler = new Handler(Looper.getMainLooper());

  public static void startHomeActivity(Context context, String action, int delay) {
    final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    if (launchIntent != null) {
      // RESET_TASK_IF_NEEDED is OR-ed into the flags the launch intent already carries rather than
      // replacing them.
      launchIntent.setFlags(launchIntent.getFlags() | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      try {
        context.getApplicationContext().startActivity(launchIntent);
        BleLog.info(TAG, "start activity:" + launchIntent);
      } catch (Exception e) {
        BleLog.logException(TAG, e);
      }
    }
  }

  public static void onReceive(final Context context, Intent intent, boolean isHostRunning){
    // When the host is already running, the broadcast is ignored before any preference is read.
    if(isHostRunning){
      BleLog.info(TAG, "isHostRunning!");
      return;
    }
    try {
      final String address = getAutoLaunchAddress(context);
      BleLog.info(TAG, "onReceive()->>read auto launch address:" + address);
      Object obj =
          intent.getExtras() == null ? null : intent.getExtras().get(BluetoothDevice.EXTRA_DEVICE);
      if (obj instanceof BluetoothDevice) {
        BluetoothDevice device = (BluetoothDevice) obj;
        // Defaults to 0 when the extra is missing, which never equals STATE_CONNECTED, so such
        // broadcasts are dropped.
        int connectState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
        BleLog.info(TAG, "onReceive()->>device name:" + device.getName() + " state:" + connectState);
        if (BluetoothAdapter.STATE_CONNECTED == connectState) {
          if (address != null) {
            // The comparison is exact and case-sensitive against the device's reported address.
            if (address.equals(device.getAddress())) {
              BleLog.info(TAG, "onReceive()->>readyLaunchHomeActivity:" + address);
              // launchHomeActivity does not catch its own errors, so the Runnable wraps it and
              // logs any Throwable on the main thread.
              mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  try{
                    launchHomeActivity(context, address);
                  }catch (Throwable t){
                    BleLog.logException(TAG, t);
                  }
                }
              }, 500);
            } else {
              BleLog.info(TAG, address + " !=" + device.getAddress());
            }
          }
        }
      }
    } catch (Throwable ex) {
      BleLog.logException(TAG, ex);
    }
  }

  public static String getAutoLaunchAddress(Context context){
    return getPreference(context, "auto_address", "");
  }

  public static boolean isToggleOpen(Context context){
    String value = getPreference(context,"toggle", "close");
    // Only the exact string "open" counts as on; a missing key yields "close" and therefore false.
    return value != null && value.equals("open");
  }

  @SuppressLint("WorldReadableFiles")
  private static String getPreference(Context context, String key, String defValue) {
    // MODE_MULTI_PROCESS asks the framework to reload the file, so values written by another
    // process are seen.
    return context.getSharedPreferences("ble_device_status", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS)
        .getString(key, defValue);
  }

  public static void launchHomeActivity(Context context, String address){
    String packageName = context.getPackageName();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    BleLog.info("launch", " " + (intent == null ? null : intent.toString()));
    if(null != intent){
      intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      // Any exception from startActivity propagates to the caller, which is why the delayed
      // Runnable catches it.
      context.startActivity(intent);
    }
  }

}
