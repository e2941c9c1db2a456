/*
 * Handles command 66656 by forwarding the whole UTF-8 JSON body to the listener's onJsonRequest.
 * When the body holds "drivingMode", that value is also kept so getDrivingMode can classify it
 * later. The stored value survives between calls, so a message without the key leaves the last
 * known mode in place. Parse errors set error and return -2147483647.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * car info
 */
public class CarInfoHandler extends AbstractCommand {

    public enum DrivingMode {
        Undefine,
        OPen,
        Close
    }

    public static final String TAG = "ECP_C2P_CAR_INFO";
    /**
     * -1 means no driving mode has been received yet.
     */
    private int drivingMode = -1;

    public CarInfoHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66656;
    }

    @Override
    public int sendInternal() {
        byte[] body = session.getBody();
        String message = body != null && session.getBodyLength() > 0 ? new String(body, 0, session.getBodyLength(), StandardCharsets.UTF_8) : "";
        L.d(TAG, "receive:" + message);
        if (message.length() > 0) {
            try {
                JSONObject object = new JSONObject(message);
                if (object.has("drivingMode")) {
                    // optInt falls back to -1 when the value is not numeric, which getDrivingMode
                    // reports as Undefine.
                    drivingMode = object.optInt("drivingMode", -1);
                } else {
                    L.d(TAG, "cmd not drivingMode state");
                }
                parent.onJsonRequest(object);
            } catch (JSONException e) {
                L.e(TAG, e);
                error = e;
                return -2147483647;
            }
        }
        return 0;
    }

    /**
     * Maps the stored value: -1 gives Undefine, exactly 0x1010 (4112) gives OPen, and any other
     * number, such as 0 or 4113, gives Close.
     */
    public DrivingMode getDrivingMode() {
        if (drivingMode == -1) {
            return DrivingMode.Undefine;
        }
        if (drivingMode == 0x1010) {
            return DrivingMode.OPen;
        }
        return DrivingMode.Close;
    }
}
