/*
 * Forwards the integer "start" and "end" fields of the car's JSON body to the listener's setSize.
 * The pair is passed exactly as received, and missing or non-numeric fields become 0. Malformed
 * JSON stores the exception and returns the failure code.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferRangeCommand extends AbstractCommand {
    public TransferRangeCommand(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 1879048240;
    }

    @Override
    protected int sendInternal() {
        String message = "";
        if (this.session != null && this.session.getBody() != null) {
            message = new String(this.session.getBody(), 0, this.session.getBodyLength(), StandardCharsets.UTF_8);
        }
        L.d(name, "receive:" + message);
        if (message.length() > 0) {
            try {
                JSONObject json = new JSONObject(message);
                int start = json.optInt("start");
                int end = json.optInt("end");
                this.parent.setSize(start, end);
            } catch (JSONException e) {
                L.e(name, e);
                this.error = e;
                return -2147483647;
            }
        }
        return 0;
    }
}
