/*
 * Routes all BLE logging through one synchronized printLog. It sends each entry to an installed
 * ILogCallback with a timestamp and the process and thread ids, or to Android Log when no callback
 * is set. The public helpers choose the priority and prefix the tag with BLE-, except
 * logException, which prints the full stack trace under the raw tag.
 */
package ble2;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.fennora.carman.bluetooth.callback.ILogCallback;

public abstract class BleLog {
  // Priority values handed to Log.println and ILogCallback.print
  private static final int VERBOSE = 0x2;

  private static final int DEBUG = 0x3;

  private static final int INFO = 0x4;

  private static final int WARNING = 0x5;

  private static final int ERROR = 0x6;


  public static void info(String subModule, String log) {
    printLog(INFO, "BLE-" + subModule, log);
  }

  public static void error(String subModule, String log) {
    printLog(ERROR, "BLE-" + subModule, log);
  }

  public static void logException(String sub, Throwable ex) {
    if (ex != null) {
      StringWriter writer = new StringWriter();
      PrintWriter printWriter = new PrintWriter(writer);
      ex.printStackTrace(printWriter);
      printLog(ERROR, sub, writer.toString());
    }
  }

  public static void debug(String subModule, String log) {
    printLog(DEBUG, "BLE-" + subModule, log);
  }

  /**
   * print log
   */
  private static synchronized void printLog(int priority, String tag, String log) {
    // Empty or null messages are dropped before any id lookup.
    if(TextUtils.isEmpty(log)) return;
    long processId = android.os.Process.myPid();
    long tid = Thread.currentThread().getId();
    // The static field is read once, so a concurrent setLogCallback, which is not synchronized,
    // cannot swap it between the null check and the call.
    ILogCallback callback = logCallback;
    if (callback == null) {
      Log.println(priority, tag, log);
    } else {
      try {
        callback.print(System.currentTimeMillis(), processId, tid, priority, tag, log);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  private static ILogCallback logCallback;
  public static void setLogCallback(ILogCallback callback){
    BleLog.logCallback = callback;
  }

  public static void verbose(String tag, String text){
    printLog(VERBOSE, "BLE-" + tag, text);
  }

  public static void warn(String tag, String text){
    printLog(WARNING, "BLE-" + tag, text);
  }
 
}
