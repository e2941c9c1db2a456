/*
 * Handles command 66800, a text message, by passing the "text" string of a UTF-8 JSON body to the
 * listener's setName. Malformed bodies are logged, stored in error and answered with -2147483647.
 * Empty bodies return 0.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本消息
 */
public class TextMessageHandler extends AbstractCommand {
    private static final String TAG = "TextMessageHandler";


    public TextMessageHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66800;
    }

    @Override
    protected int sendInternal() {
        byte[] body = session != null ? session.getBody() : null;
        String message = body != null ? new String(body, 0, session.getBodyLength(), StandardCharsets.UTF_8) : "";
        L.d(TAG, "receive:" + message);
        if (message.length() > 0) {
            try {
                JSONObject object = new JSONObject(message);
                // A missing "text" still calls setName, with "".
                String text = object.optString("text");
                parent.setName(text);
            } catch (JSONException e) {
                L.e(TAG, e);
                error = e;
                return -2147483647;
            }
        }
        return 0;
    }
}
