package net.fennora.carman.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.fennora.carman.common.base.AppContext;

/**
 * The configuration that the linked car's channel gets from the app's server (mall address, home
 * banner, motorcycle switches and modes, map type, which features the car shows), kept in the
 * preferences as the server sent it ("sp_connect_config", JSON) and cached here until the link
 * ends. A listener hears when a new configuration arrived.
 */
public class ConnectHelper {
    private static final String TAG = "ConnectHelper";
    static final String KEY_CONFIG = "sp_connect_config";

    /** Hears that a configuration request ended. */
    public interface OnConfigDataListener {
        void onConfigResponse(boolean isSuccess);
    }

    private static final ConnectHelper sInstance = new ConnectHelper();

    private JSONObject config;
    private OnConfigDataListener listener;

    public static ConnectHelper get() {
        return sInstance;
    }

    public void setConfigDataListener(OnConfigDataListener listener) {
        this.listener = listener;
    }

    /** Keeps a configuration the server sent for the channel and tells the listener. */
    public synchronized void onConfigData(String channel, String json) {
        boolean ok = false;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                object.put("channel", channel == null ? "" : channel);
                SpUtil.put(AppContext.getApplication(), KEY_CONFIG, object.toString());
                config = object;
                ok = true;
            } catch (JSONException e) {
                L.e(TAG, "onConfigData: " + e.getMessage());
            }
        }
        OnConfigDataListener l = listener;
        if (l != null) {
            l.onConfigResponse(ok);
        }
    }

    private synchronized JSONObject config() {
        if (config == null) {
            String saved = AppContext.getApplication() == null ? "" : SpUtil.getString(AppContext.getApplication(), KEY_CONFIG, "");
            try {
                config = TextUtils.isEmpty(saved) ? new JSONObject() : new JSONObject(saved);
            } catch (JSONException e) {
                config = new JSONObject();
            }
        }
        return config;
    }

    /** Forgets the cached copy, so the next read takes the stored one. */
    public synchronized void resetCache() {
        config = null;
    }

    /** The channel is another than the one that the car's wallpaper was kept for ("sp_channel_moto"). */
    public boolean isChangeChannel(String channel) {
        return !TextUtils.equals(SpUtil.getString(AppContext.getApplication(), "sp_channel_moto", ""), channel == null ? "" : channel);
    }

    public String getMallUrl() {
        return config().optString("mall_url");
    }

    public String getHomeIndexBanner() {
        return config().optString("home_index_banner");
    }

    /** The server's free-form data for the channel (JSON text), "" without it. */
    public String getCustomData() {
        Object data = config().opt("custom_data");
        return data == null ? "" : data.toString();
    }

    /** The motorcycle data that the car shows, by key; null without a list. */
    public String[] getMotorCustomModesItems() {
        JSONArray items = config().optJSONArray("motor_custom_modes");
        if (items == null) {
            return null;
        }
        String[] result = new String[items.length()];
        for (int i = 0; i < items.length(); i++) {
            result[i] = items.optString(i);
        }
        return result;
    }

    /** A motorcycle switch ("1" fuel, "3" remaining range) is on. */
    public boolean isMotorSwitchOn(String id) {
        JSONArray switches = config().optJSONArray("motor_switches");
        for (int i = 0; switches != null && i < switches.length(); i++) {
            if (id.equals(switches.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** The map product the user's rights give (the value posted with event 1702), 0 for none. */
    public int getUserGoogleMapBoxValid() {
        return config().optInt("map_valid", 0);
    }

    /** The server said which map the channel uses. */
    public boolean isGetMapType() {
        return config().has("map_type");
    }

    /** The channel uses the Mapbox map in its large form. */
    public boolean isMapboxOversizeMapType() {
        return "mapbox_oversize".equals(config().optString("map_type"));
    }

    public boolean isSupportCarInfo() {
        return config().optBoolean("support_car_info", false);
    }

    public boolean isSupportMirror() {
        return config().optBoolean("support_mirror", true);
    }
}
