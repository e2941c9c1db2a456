/*
 * Handles command 66688 by reading an integer "type" from a UTF-8 JSON body, converting it through
 * AudioType.fromValue and passing the result to the listener's setAudioType. Unlike most handlers
 * in this package, a parse error is only logged: the method still returns 0 and leaves error
 * untouched.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AudioType;
import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * command type
 */
public class CommandTypeHandler extends AbstractCommand {
    private static final String TAG = "CommandTypeHandler";
    private String body;

    public CommandTypeHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66688;
    }

    @Override
    public int sendInternal() {


        // Reset on each call so that toString never shows an earlier message.
        body = "";
        if (session.getBody() != null && session.getBodyLength() > 0) {
            body = new String(session.getBody(), 0, session.getBodyLength(), StandardCharsets.UTF_8);
        }
        if (!body.isEmpty()) {
            try {
                JSONObject json = new JSONObject(body);
                if (json.has("type")) {
                    // getInt throws when "type" is not numeric; the catch then skips the update.
                    int type = json.getInt("type");
                    AudioType audioType = AudioType.fromValue(type);
                    // A value that fromValue does not map gives null and is ignored.
                    if (audioType != null) {
                        parent.setAudioType(audioType);
                    }
                }
            } catch (JSONException e) {
                L.e(TAG, e);
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "receive " + super.toString() + "\n" + body;
    }
}
