package net.fennora.carman.common.httpapi;

import android.app.Application;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import app.debug.AppUtil;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.Base64Encoder;
import net.fennora.carman.utils.ChannelUtil;

/**
 * The headers that tell the backend who is asking: the project (package and channel), the phone
 * (X-DEVICE) and the app (X-CLIENT), the last two as Base64 of their JSON.
 */
public class HttpApiUtil {

    public String getXProject() {
        Application application = AppContext.getApplication();
        return application.getPackageName() + "-" + ChannelUtil.getLinkChannel(application);
    }

    public static String getEncodeXDeviceStr() {
        JSONObject device = new JSONObject();
        try {
            device.put("brand", Build.BRAND);
            device.put("model", Build.MODEL);
            device.put("os", "android");
            device.put("os_version", Build.VERSION.RELEASE);
            device.put("imei", AppUtil.getImei(AppContext.getApplication()));
        } catch (JSONException ignored) {
            // Only strings are put.
        }
        return Base64Encoder.encode(device.toString());
    }

    public static String getEncodeXClientStr() {
        Application application = AppContext.getApplication();
        JSONObject client = new JSONObject();
        try {
            client.put("package", application.getPackageName());
            client.put("version_name", AppUtil.getVersionName());
            client.put("version_code", AppUtil.getVersionCode());
            client.put("channel", ChannelUtil.getLinkChannel(application));
        } catch (JSONException ignored) {
            // Only strings and numbers are put.
        }
        return Base64Encoder.encode(client.toString());
    }
}
