/*
 * Handles command 67424 by decoding its body as UTF-8 JSON and passing the integer "status" field
 * to the listener's setMode. A malformed body is logged, stored in the inherited error field and
 * reported with the return code -2147483647. An empty body returns 0 without touching the
 * listener.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class BleHidStatusHandler extends AbstractCommand {
    /**
     * Last decoded body, used by toString; when a later call has no body buffer it keeps the
     * previous text.
     */
    String body = "";

    public BleHidStatusHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67424;
    }

    @Override
    protected int sendInternal() {
        byte[] buff = null;
        if (session != null) {
            buff = session.getBody();
        }
        if (buff != null) {
            body = new String(buff, 0, session.getBodyLength(), StandardCharsets.UTF_8);
        }
        if (body.length() > 0) {
            try {
                JSONObject object = new JSONObject(body);
                // optInt gives 0 when "status" is missing or not numeric, so such a body still
                // calls setMode(0).
                int mode = object.optInt("status");
                parent.setMode(mode);
            } catch (JSONException e) {
                L.e("ECP_C2P_NOTIFY_BLE_HID_STATUS", e);
                error = e;
                return -2147483647;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + " " + body;
    }

}
