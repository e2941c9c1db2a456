/*
 * Parses the body as a JSON object and forwards it to parent.onJsonResult. A null session or body
 * leaves data empty and skips the call. Malformed JSON is logged, stored in error and returns
 * -2147483647; otherwise the result is 0.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonForwardHandler extends AbstractCommand {

    public JsonForwardHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67152;
    }

    @Override
    public int sendInternal() {
        String data = "";
        // A body of length zero decodes to "" and is skipped like a missing one.
        if (session != null && session.getBody() != null) {
            data = new String(session.getBody(), 0, session.getBodyLength(), StandardCharsets.UTF_8);
        }
        L.d(name, "receive:" + data);
        if (data.length() > 0) {
            try {
                JSONObject cmd = new JSONObject(data);
                parent.onJsonResult(cmd);
            } catch (JSONException e) {
                L.e(name, e);
                error = e;
                return -2147483647;
            }
        }
        return 0;
    }

}
