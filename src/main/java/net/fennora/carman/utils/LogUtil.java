/*
 * Gates optional logging: each LOG call is forwarded to L only after enableLog(true) or while the
 * auto-test connection, fetched once when the class loads, reports that it is connected.
 * LOG_FORMAT_JSON pretty-prints a JSONObject with a two-space indent and splits long output into
 * fixed-size chunks before passing it to L.log.
 */
package net.fennora.carman.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.sdk_communication.AutoTestConnection;
import net.fennora.carman.sdk_communication.PxcManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUtil{

    public static final String TAG = "LogUtil";

    private static AutoTestConnection sPxcForAutoTest;

    private static boolean sEnableLog = false;

    public static void LOG(String tag, @Nullable String message) {
        // Empty messages are dropped here before reaching L.d.
        if (sEnableLog || sPxcForAutoTest.isConnected()) {
            if (message == null || message.length() <= 0) {
                return;
            }
            L.d(tag, message);
        }
    }

    public static void LOG(int priority, String tag, String message) {
        if (sEnableLog || sPxcForAutoTest.isConnected()) {
            L.log(priority, tag, message);
        }
    }

    public static void LOG_FORMAT_JSON(int priority, String tag, String msg, @Nullable JSONObject jsonObject) {
        if (sEnableLog || sPxcForAutoTest.isConnected()) {
            String  logJson=getFormatJson(jsonObject);
            // A null object or a JSONException gives "", so only msg is logged.
            if (TextUtils.isEmpty(logJson)) {
                L.log(priority, tag, msg);
                return;
            }
            // Example: 7000 characters of JSON are logged as msg alone, then as chunks of 3200,
            // 3200 and 600.
            int log_LENGTH = 3200;
            int length = logJson.length();
            if (length < log_LENGTH) {
                L.log(priority, tag,msg +"\n"+logJson);
                return;
            }
            L.log(priority, tag, msg);

            for (int i = 0; i < length; i += log_LENGTH) {
                if (length <= i + log_LENGTH) {
                    L.log(priority, tag,logJson.substring(i));
                } else {
                    L.log(priority, tag,logJson.substring(i, i + log_LENGTH));
                }
            }
        }
    }

    public static void enableLog(boolean enable){
        sEnableLog = enable;
    }

    private static String getFormatJson(@Nullable JSONObject jsonObject){
        try {
            return jsonObject != null ? jsonObject.toString(2) : "";
        } catch (JSONException e) {
            L.e(TAG, e);
            return "";
        }
    }

    static {
        // Runs when the class loads, so the application from AppContext must already be available
        // then.
        sPxcForAutoTest = PxcManager.getInstance(AppContext.getApplication()).getShareConnector();
    }

}
