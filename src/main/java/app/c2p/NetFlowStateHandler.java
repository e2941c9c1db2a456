/*
 * Reads a boolean "state" and an integer "netFlow" from a JSON body and passes them to
 * parent.setEnabledFor. optBoolean and optInt make missing keys false and 0. The body is logged at
 * verbose level. An empty body returns 0 without a call; malformed JSON stores the exception and
 * returns -2147483647.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class NetFlowStateHandler extends AbstractCommand {
    public NetFlowStateHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67328;
    }

    @Override
    public int sendInternal() {
        String data = "";
        if (session.getBody() != null && session.getBodyLength() > 0)
            data = new String(session.getBody(), 0, session.getBodyLength(), StandardCharsets.UTF_8);

        L.v(name, "receive: " + data);

        if (data.length() > 0) try {
            JSONObject cmd = new JSONObject(data);

            boolean mobileNetworkEnabled = cmd.optBoolean("state");
            int sdk = cmd.optInt("netFlow");

            parent.setEnabledFor(mobileNetworkEnabled, sdk);
        } catch (JSONException e) {
            L.e(name, e);
            error = e;
            return -2147483647;
        }

        return 0;
    }

}
