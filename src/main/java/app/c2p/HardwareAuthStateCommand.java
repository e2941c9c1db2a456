/*
 * Reports a hardware authorisation state from the car to analytics, combined with the connected
 * client's channel and huid. The JSON "state" integer and the client info from PxcManager's car
 * connector are joined into one "chuid" parameter. That parameter is sent as the
 * HARDWARE_AUTH_STATE action. A missing body, missing client info, missing "state" or malformed
 * JSON is logged and skipped, and sendInternal returns 0 in every case.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.ActionKey;

public class HardwareAuthStateCommand extends AbstractCommand {

    public HardwareAuthStateCommand(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67440;
    }

    @Override
    public int sendInternal() {
        {
            String jsonData = "";
            if (session.getBody() != null && session.getBodyLength() > 0) {
                jsonData = new String(session.getBody(), 0, session.getBodyLength(), StandardCharsets.UTF_8);
            }

            if (jsonData.length() > 0) {
                try {
                    JSONObject json = new JSONObject(jsonData);
                    Map<String, String> map = new HashMap<>();
                    // Client info comes from the shared PxcManager instance, so it reflects the
                    // current car connection and may be null.
                    ECP_C2P_CLIENT_INFO clientInfo = PxcManager.getInstance(this.context).getCarConnector().getClientInfo();
                    if (clientInfo != null) {
                        String channel = clientInfo.getChannel();
                        String huid = clientInfo.getHuid();
                        L.d(TAG, "process:channel:" + channel + " huid:" + huid);
                        if (json.has("state")) {
                            // getInt throws if "state" is present but not numeric. The
                            // JSONException is caught below and the event is dropped.
                            int state = json.getInt("state");
                            // For example, state 1, channel "abc" and huid "42" give "1+abc+42". A
                            // null channel or huid appears as "null".
                            String param = state + "+" + channel + "+" + huid;
                            map.put("chuid", param);
                            AnalyticsTracker.onAction(ActionKey.HARDWARE_AUTH_STATE, map);
                        } else {
                            L.e(TAG, "process: json.hasNot(state)");
                        }
                        // Runs even when "state" was missing, in which case the logged map is
                        // empty.
                        L.d(TAG, "process: ECP_HARDWATE_AUTH_STATE " + map.toString());
                    } else {
                        L.e(TAG, "process: clientInfo is null");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                L.d(TAG, "process:  jsonData is null ");
            }
            return 0;
        }
    }

    /**
     * Log tag, also shown by toString.
     */
    private final static String TAG = "C2P_HARDWARE_AUTH_STATE";

    @Override
    public String toString() {
        return "ECP_C2P_HARDWARE_AUTH_STATE{" +
                "TAG='" + TAG + '\'' +
                '}';
    }
}
