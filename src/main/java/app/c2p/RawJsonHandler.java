/*
 * Handles command 66400 by decoding the body as UTF-8 and passing the raw text to the listener's
 * setIcon. The text is never parsed as JSON, so no parse error can arise and the method always
 * returns 0.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

/**
 * struct ECP_C2P_JSON_STRING
 */
public class RawJsonHandler extends AbstractCommand {

    public RawJsonHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66400;
    }

    @Override
    protected int sendInternal() {
        byte[] body = session.getBody();
        String message = body != null && session.getBodyLength() > 0 ? new String(body, 0, session.getBodyLength(), StandardCharsets.UTF_8) : "";
        L.d("ECP_C2P_JSON_STRING", "receive:" + message);
        // A null or empty body leaves the listener untouched.
        if (!message.isEmpty()) {
            parent.setIcon(message);
        }
        return 0;
    }

}
