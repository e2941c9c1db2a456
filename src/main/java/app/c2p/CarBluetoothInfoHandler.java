/*
 * Handles command 66560 by parsing a UTF-8 JSON body holding "name", "address" and "pin" and
 * handing all three to the listener's setAccount. Bodies that fail to parse are logged, recorded
 * in error and answered with -2147483647. Empty bodies do nothing and return 0.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class CarBluetoothInfoHandler extends AbstractCommand {
    public static final String TAG = "ECP_C2P_CAR_BLUETOOTH_INFO";

    public CarBluetoothInfoHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66560;
    }

    @Override
    public int sendInternal() {


        byte[] body = session.getBody();

        String message = body != null && session.getBodyLength() > 0 ? new String(body, 0, session.getBodyLength(), StandardCharsets.UTF_8) : "";
        // the payload carries the pairing pin, so only its length is logged
        L.d(TAG, "receive, length:" + message.length());
        if (message.length() > 0) {
            try {
                JSONObject object = new JSONObject(message);
                String name = object.optString("name");
                String address = object.optString("address");
                // A missing key comes through as "", so setAccount is still called when the body
                // has no pin.
                String pin = object.optString("pin");
                parent.setAccount(name, address, pin);
            } catch (JSONException e) {
                L.e(TAG, e);
                error = e;
                return -2147483647;
            }
        }
        return 0;
    }

}
