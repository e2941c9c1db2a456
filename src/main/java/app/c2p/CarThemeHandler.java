/*
 * Handles command 67344 by reading the integer "theme" from a UTF-8 JSON body and passing it to
 * the listener's setCode. Empty bodies skip parsing. Malformed ones are logged, stored in error
 * and answered with -2147483647.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class CarThemeHandler extends AbstractCommand {
    public CarThemeHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67344;
    }

    @Override
    protected int sendInternal() {
        byte[] body = null;
        if (session != null) {
            body = session.getBody();
        }
        String message = "";
        if (body != null) {
            // Only the first getBodyLength bytes of the buffer are decoded; a length of 0 gives an
            // empty message that skips parsing.
            message = new String(body, 0, session.getBodyLength(), StandardCharsets.UTF_8);
        }
        L.d("ECP_C2P_UPLOAD_CAR_THEME", "receive:" + message);
        if (message.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // A missing or non-numeric "theme" becomes 0 and is still passed to setCode.
                int code = jsonObject.optInt("theme");
                parent.setCode(code);
            } catch (JSONException e) {
                L.e("ECP_C2P_UPLOAD_CAR_THEME", e);
                error = e;
                return -2147483647;
            }
        }
        return 0;
    }
}
