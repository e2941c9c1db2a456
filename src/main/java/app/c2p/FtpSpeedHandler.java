/*
 * Reads the "usbSpeed" and "wifiSpeed" integers from a JSON body and passes them to
 * parent.setWidth in that order. Absent keys read as 0. An empty body returns 0 without a call.
 * Malformed JSON is logged under the literal tag ECP_C2P_PHONE_FTP_SPEED, stored in error and
 * returns -2147483647.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class FtpSpeedHandler extends AbstractCommand {
    public FtpSpeedHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67216;
    }

    @Override
    public int sendInternal() {
        String data = "";
        if (session.getBody() != null && session.getBodyLength() > 0)
            data = new String(session.getBody(), 0, session.getBodyLength(), StandardCharsets.UTF_8);

        if (data.length() > 0) try {
            JSONObject cmd = new JSONObject(data);

            int usbSpeed = cmd.optInt("usbSpeed");
            int wifiSpeed = cmd.optInt("wifiSpeed");

            parent.setWidth(usbSpeed, wifiSpeed);
        } catch (JSONException e) {
            L.e("ECP_C2P_PHONE_FTP_SPEED", e);
            error = e;
            return -2147483647;
        }

        return 0;
    }

}
