/*
 * Handles command 67456 by passing the "log" string of a UTF-8 JSON body to the listener's
 * setLabel. A body that is not valid JSON is logged and its raw text is passed to setLabel
 * instead. The method always returns 0 and never sets error.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * struct ECP_C2P_NOTIFY_RUNNING_LOG
 */
public class RunningLogHandler extends AbstractCommand {


    public RunningLogHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67456;
    }

    @Override
    protected int sendInternal() {
        byte[] body = session != null ? session.getBody() : null;
        String message = body != null ? new String(body, 0, session.getBodyLength(), StandardCharsets.UTF_8) : "";
        if (!message.isEmpty()) {
            try {
                JSONObject object = new JSONObject(message);
                L.d("ECP_C2P_NOTIFY_RUNNING_LOG", "receive:" + object);
                // A JSON body without "log" sends "" to setLabel.
                String log = object.optString("log");
                parent.setLabel(log);
            } catch (JSONException e) {
                L.e("ECP_C2P_NOTIFY_RUNNING_LOG", e);
                parent.setLabel(message);
            }
        }
        return 0;
    }
}
