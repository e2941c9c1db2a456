/*
 * Handles command 66224 by reading the "sn" string from the nested "tbox" object of a UTF-8 JSON
 * body and passing it to the listener's setTitle. Malformed bodies are logged, stored in error and
 * returned as -2147483647.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class TboxSnHandler extends AbstractCommand {
    private static final String TAG = "TboxSnHandler";
    public TboxSnHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66224;
    }

    @Override
    protected int sendInternal() {
        byte[] body = session != null ? session.getBody() : null;
        String message = body != null ? new String(body, 0, session.getBodyLength(), StandardCharsets.UTF_8) : "";
        L.d(TAG, "receive:" + message);
        if (message.length() > 0) {
            try {
                JSONObject object = new JSONObject(message);
                JSONObject tbox = object.optJSONObject("tbox");
                // A body whose "tbox" is missing or is not an object is accepted without any call
                // and returns 0.
                if (tbox != null) {
                    String sn = tbox.optString("sn");
                    parent.setTitle(sn);
                }
            } catch (JSONException e) {
                L.e(TAG, e);
                error = e;
                return -2147483647;
            }
        }
        return 0;
    }
}
