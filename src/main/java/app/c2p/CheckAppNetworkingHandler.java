/*
 * Answers a networking-capability query with an encoder body of {"status":1} when parent.isReady()
 * is true and {"status":0} otherwise, returning 0. The reply is kept in a field so toString can
 * show it.
 */
package app.c2p;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAppNetworkingHandler extends AbstractCommand {

    public static final String CMD_NAME = "ECP_C2P_CHECK_APP_NETWORKING_CAPABILITY";

    private JSONObject reply;

    public CheckAppNetworkingHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67408;
    }

    @Override
    public int sendInternal() {
        reply = new JSONObject();
        try {
            reply.put("status", (parent.isReady()) ? 1 : 0);
        } catch (JSONException e) {
            L.e(CMD_NAME, e);
            error = e;
            return -2147483647;
        }

        encoder.setBody(reply.toString().getBytes());
        return 0;
    }

    @Override
    public String toString() {
        // reply is null until sendInternal has run, so string concatenation prints "null" before
        // then.
        return super.toString() + " " + reply;
    }

}
