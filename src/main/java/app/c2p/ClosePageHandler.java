/*
 * Parses a JSON body and passes three integers to parent.setTime: "type" as isOver, "pageType" as
 * sdk and "channel" as remainTime. optInt gives 0 for any missing or non-numeric field. An empty
 * body skips the call and returns 0; malformed JSON stores the exception and returns -2147483647.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ClosePageHandler extends AbstractCommand {

    public ClosePageHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67360;
    }


    public static final String CMD_NAME = "ECP_C2P_CLOSE_APP_PAGE";

    @Override
    public int sendInternal() {
        String data = "";
        if (session.getBody() != null && session.getBodyLength() > 0)
            data = new String(session.getBody(), 0, session.getBodyLength(), StandardCharsets.UTF_8);

        L.d(CMD_NAME, "receive:" + data);

        if (data.length() > 0) try {
            JSONObject cmd = new JSONObject(data);

            // The key names differ from the local names, so the order of the three arguments to
            // setTime is what decides which value goes where.
            int isOver = cmd.optInt("type");
            int sdk = cmd.optInt("pageType");
            int remainTime = cmd.optInt("channel");

            parent.setTime(isOver, sdk, remainTime);
        } catch (JSONException e) {
            L.e(CMD_NAME, e);
            error = e;
            return -2147483647;
        }

        return 0;
    }

}
