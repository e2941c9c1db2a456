/*
 * Decodes a UTF-8 JSON body sent by the car and forwards two integers from it to the listener's
 * setResolution. An empty body does nothing and returns 0. Malformed JSON is logged, stored in
 * error, and returns the failure code.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取按钮交互事件
 */
public class ButtonEventCommand extends AbstractCommand {
    public static final String TAG = "ECP_C2P_SEND_BTN_EVENT_TO_PHONE";

    public ButtonEventCommand(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66384;
    }

    @Override
    public int sendInternal() {
        String message = "";
        if (this.session.getBody() != null && this.session.getBodyLength() > 0) {
            message = new String(this.session.getBody(), 0, this.session.getBodyLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + message);
        if (message.length() > 0) {
            try {
                JSONObject json = new JSONObject(message);
                // The "code" field becomes the first argument and "type" the second. optInt gives
                // 0 for a missing or non-numeric field, so {"type":3} calls setResolution(0, 3).
                int type = json.optInt("code");
                int action = json.optInt("type");
                this.parent.setResolution(type, action);
            } catch (JSONException e) {
                L.e(TAG, e);
                this.error = e;
                return -2147483647;
            }
        }
        return 0;
    }
}
