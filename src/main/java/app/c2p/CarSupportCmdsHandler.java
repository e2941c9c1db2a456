/*
 * Receives a UTF-8 JSON body from the car side and hands the parsed object to the listener's
 * onJsonEvent. A missing or empty body is logged and accepted with result 0. A body that fails to
 * parse stores the exception in error and returns -2147483647.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class CarSupportCmdsHandler extends AbstractCommand {

    public static final String CMD_NAME = "ECP_C2P_CAR_SUPPORT_CMDS";

    public CarSupportCmdsHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66672;
    }

    @Override
    protected int sendInternal() {
        String data = "";
        // A null body or a length of zero or less both leave data empty, so no parse is tried.
        if (session.getBody() != null && session.getBodyLength() > 0) {
            data = new String(session.getBody(), 0, session.getBodyLength(), StandardCharsets.UTF_8);
        }
        L.d_tolong(CMD_NAME, "receive:" + data);
        if (data.length() > 0) {
            try {
                JSONObject cmd = new JSONObject(data);
                parent.onJsonEvent(cmd);
            } catch (JSONException e) {
                L.e(CMD_NAME, e);
                error = e;
                return -2147483647;
            }
        }
        return 0;
    }

}
