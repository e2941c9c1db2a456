package net.fennora.carman.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import net.fennora.carman.common.base.AppContext;

/**
 * Bookkeeping of the car link: how long each link lasted, whether the channel lets Google
 * navigation run on the car, and the link's statistics in the process log.
 */
public class ECUtils {
    private static final String TAG = "ECUtils";
    static final String KEY_SUPPORT_GOOGLE_NAVI = "sp_support_google_navi_mode";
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
     * Keeps the channel's "support_google_navi_mode" flag from its custom data (JSON); without one
     * the flag stays as it was.
     */
    public static void recordSupportGoogleNaviMode(String customData) {
        if (TextUtils.isEmpty(customData)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(customData);
            if (json.has("support_google_navi_mode")) {
                SpUtil.put(AppContext.getApplication(), KEY_SUPPORT_GOOGLE_NAVI, json.optBoolean("support_google_navi_mode"));
            }
        } catch (JSONException e) {
            L.e(TAG, "custom data: " + e.getMessage());
        }
    }
}
