/*
 * Parses a device-info message and passes its client_set and sn strings, in that order, to
 * ActivateCallback.onDeviceInfo. Missing keys and the text "null" in any letter case both become
 * empty strings. Failures are logged, stored in error, reported to AnalyticsTracker under
 * ECP_C2P_SAE_LICENSE with a "CHECK_SN-" prefix, and return -2147483647. An empty body returns 0
 * without calling back.
 */
package app.c2p;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.ActivateCallback;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;
import net.fennora.carman.AnalyticsTracker;

import analytics.ActionKey;

import org.json.JSONObject;

public class SnCheckHandler extends AbstractCommand {

    public static final String CMD_NAME = "ECP_C2P_CHECK_SN";

    private final ActivateCallback callback;

    public SnCheckHandler(CarmanSdkListener parent, ActivateCallback callback) {
        super(parent);
        this.callback = callback;
    }

    @Override
    public int getCmdId() {
        return 66528;
    }

    @Override
    public int sendInternal() {
        String data = "";
        if (session.getBody() != null && session.getBodyLength() > 0) {
            data = new String(session.getBody(), 0, session.getBodyLength(), StandardCharsets.UTF_8);
        }
        L.d(CMD_NAME, "receive:" + data);
        if (data.length() > 0) {
            try {
                JSONObject cmd = new JSONObject(data);
                String clientSet = cmd.optString("client_set");
                clientSet = (TextUtils.isEmpty(clientSet) || "null".equalsIgnoreCase(clientSet)) ? "" : clientSet;
                String cur_sn = cmd.optString("sn");
                // For example an "sn" of "Null" or an absent "sn" key both give "", so
                // onDeviceInfo never sees null.
                cur_sn = (TextUtils.isEmpty(cur_sn) || "null".equalsIgnoreCase(cur_sn)) ? "" : cur_sn;
                // A null callback throws NullPointerException here, which is caught and reported
                // in the same way as a parse failure.
                callback.onDeviceInfo(clientSet, cur_sn);
            } catch (Exception e) {
                L.e(CMD_NAME, e);
                error = e;
                AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE, "CHECK_SN-" + e.getMessage());
                return -2147483647;
            }
        }
        return 0;
    }

}
