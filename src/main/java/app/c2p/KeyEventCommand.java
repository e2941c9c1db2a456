/*
 * Forwards a key event from the car, the JSON fields "actionId" and "keyCode", to the listener's
 * setVolumeLevel. Missing fields become 0. Malformed JSON stores the exception and returns the
 * failure code.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyEventCommand extends AbstractCommand {
    public KeyEventCommand(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66816;
    }

    @Override
    protected int sendInternal() {
        String message = "";
        // Checks for a null session as well as a null body, then decodes getBodyLength bytes.
        if (this.session != null && this.session.getBody() != null) {
            message = new String(this.session.getBody(), 0, this.session.getBodyLength(), StandardCharsets.UTF_8);
        }
        // name is inherited and serves as the log tag here.
        L.d(name, "receive:" + message);
        if (message.length() > 0) {
            try {
                JSONObject json = new JSONObject(message);
                int actionId = json.optInt("actionId");
                int keyCode = json.optInt("keyCode");
                this.parent.setVolumeLevel(actionId, keyCode);
            } catch (JSONException e) {
                L.e(name, e);
                this.error = e;
                return -2147483647;
            }
        }
        return 0;
    }
}
