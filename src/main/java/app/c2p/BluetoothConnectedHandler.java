/*
 * Handles command 66448, which reports a Bluetooth connection. The UTF-8 JSON body supplies the
 * car's and the phone's Bluetooth names and addresses, and all four are passed together to the
 * listener's showNotice. Parse failures are logged, stored in error and returned as -2147483647.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙连接
 */
public class BluetoothConnectedHandler extends AbstractCommand {
    public static final String TAG = "ECP_C2P_BLUETOOTH_CONNECTED";

    public BluetoothConnectedHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66448;
    }

    @Override
    public int sendInternal() {
        byte[] body = session.getBody();
        // A null body or a zero length gives "", which skips parsing and returns 0.
        String message = body != null && session.getBodyLength() > 0 ? new String(body, 0, session.getBodyLength(), StandardCharsets.UTF_8) : "";
        L.d(TAG, "receive:" + message);
        if (message.length() > 0) {
            try {
                JSONObject object = new JSONObject(message);
                // optString gives "" for a missing key, so showNotice still receives four strings
                // when the body omits some of them.
                String carBtName = object.optString("carBtName");
                String carBtMac = object.optString("carBtMac");
                String phoneBtName = object.optString("phoneBtName");
                String phoneBtMac = object.optString("phoneBtMac");
                parent.showNotice(carBtName, carBtMac, phoneBtName, phoneBtMac);
            } catch (JSONException e) {
                L.e(TAG, e);
                error = e;
                return -2147483647;
            }
        }
        return 0;
    }

}
