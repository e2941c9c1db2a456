/*
 * Handles command 66752 by parsing the UTF-8 body into a JSONObject and passing it to the
 * listener's sendJson. Empty bodies are skipped. Malformed ones are logged, stored in error and
 * answered with -2147483647.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsJsonHandler extends AbstractCommand {
    private static final String TAG = "SettingsJsonHandler";
    public SettingsJsonHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66752;
    }

    @Override
    protected int sendInternal() {
        byte[] buff = null;
        if (session != null) {
            buff = session.getBody();
        }
        String message = "";
        if (buff != null) {
            // Decodes exactly getBodyLength bytes; a zero length gives "" and skips parsing.
            message = new String(buff, 0, session.getBodyLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + message);
        if (message.length() > 0) {
            try {
                JSONObject json = new JSONObject(message);
                parent.sendJson(json);
            } catch (JSONException e) {
                L.e(TAG, e);
                error = e;
                return -2147483647;
            }
        }
        return 0;
    }

}
