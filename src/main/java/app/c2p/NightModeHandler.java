/*
 * Handles command 66048 by reading the boolean "night" from a UTF-8 JSON body and passing it to
 * the listener's setEnabled. Empty bodies do nothing. Malformed ones are logged, stored in error
 * and answered with -2147483647.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车机信息
 */

public class NightModeHandler extends AbstractCommand {
    public NightModeHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66048;
    }

    @Override
    protected int sendInternal() {
        byte[] body = null;
        if (session != null) {
            body = session.getBody();
        }
        String message = "";
        if (body != null) {
            message = new String(body, 0, session.getBodyLength(), StandardCharsets.UTF_8);
        }
        L.d("ECP_C2P_CARINFO_NIGHTMODE", "receive:" + message);
        if (message.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // optBoolean gives false when "night" is missing, so such a message still calls
                // setEnabled(false).
                Boolean night = jsonObject.optBoolean("night");
                parent.setEnabled(night);
            } catch (JSONException e) {
                L.e("ECP_C2P_CARINFO_NIGHTMODE", e);
                error = e;
                return -2147483647;
            }
        }
        return 0;
    }
}
