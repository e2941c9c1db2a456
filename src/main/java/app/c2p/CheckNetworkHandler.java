/*
 * Replies to a network check with an encoder body of {"status": parent.isActive()}, returning 0.
 * Here status is a JSON boolean, not the 1/0 number used by the networking-capability reply.
 */
package app.c2p;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckNetworkHandler extends AbstractCommand {

    public static final String CMD_NAME = "ECP_C2P_CHECK_NETWORK";

    private JSONObject reply;

    public CheckNetworkHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66576;
    }


    @Override
    public int sendInternal() {
        reply = new JSONObject();
        try {
            reply.put("status",parent.isActive() );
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
        // Shows "null" for reply before sendInternal has run.
        return super.toString() + " " + reply;
    }

}
