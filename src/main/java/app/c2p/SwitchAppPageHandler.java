/*
 * Handles command 66544 by reading the integer "type" and the optional "channel" from a UTF-8 JSON
 * body and passing both to the listener's setHeight. Any exception, including a non-numeric field,
 * is only logged, so the method always returns 0 and never sets error.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONObject;

/**
 * 切换页面
 */
public class SwitchAppPageHandler extends AbstractCommand {
    public SwitchAppPageHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66544;
    }

    @Override
    public int sendInternal() {
        byte[] body = session.getBody();
        String message = body != null && session.getBodyLength() > 0 ? new String(body, 0, session.getBodyLength(), StandardCharsets.UTF_8) : "";
        L.d("ECP_C2P_SWITCH_TO_APP_PAGE", "receive:" + message);
        if (message.length() > 0) {
            try {
                JSONObject object = new JSONObject(message);
                // Without "type" nothing is forwarded. Without "channel" it defaults to 0, so
                // {"type":2} calls setHeight(2, 0).
                if (object.has("type")) {
                    int channel = 0;
                    if (object.has("channel")) {
                        channel = object.getInt("channel");
                    }
                    int type = object.getInt("type");
                    parent.setHeight(type, channel);
                }
            } catch (Exception e) {
                L.e("ECP_C2P_SWITCH_TO_APP_PAGE", e);
            }
        }
        return 0;
    }
}
