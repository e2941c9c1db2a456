package net.fennora.carman.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.galsatro.BridgeProxy;

/**
 * Bookkeeping of the car link: how long each link lasted, which Google navigation modes the
 * channel allows, and the link's statistics in the process log.
 */
public class ECUtils {
    private static final String TAG = "ECUtils";
    private static volatile long connectBegin;

    public static void onConnectBegin() {
        connectBegin = SystemClock.elapsedRealtime();
    }

    public static void onConnectEnd() {
        if (connectBegin > 0) {
            L.c(TAG, "link lasted " + (SystemClock.elapsedRealtime() - connectBegin) / 1000 + " s");
            connectBegin = 0;
        }
    }

    /** Writes the link's details to the process log. */
    public static void uploadStats(Context context) {
        L.c(TAG, "link: channel=" + ChannelUtil.getLinkChannel(context) + ", huid=" + SpUtil.getCarHuid(context));
    }

    /**
     * Hands the Google navigation modes that the channel's custom data (JSON) allows,
     * "support_google_navi_mode": {"two_wheel", "bicycle", "car"}, to the Google bridge
     * (GoogleBridge.setNaviModes: the route types offered); without them the modes stay as they were.
     */
    public static void recordSupportGoogleNaviMode(String customData) {
        if (TextUtils.isEmpty(customData)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(customData);
            JSONObject modes = json.optJSONObject("support_google_navi_mode");
            if (modes != null) {
                BridgeProxy.getInstance().setNaviModes(modes.optBoolean("two_wheel"), modes.optBoolean("bicycle"),
                        modes.optBoolean("car", true));
            }
        } catch (JSONException e) {
            L.e(TAG, "custom data: " + e.getMessage());
        }
    }
}
