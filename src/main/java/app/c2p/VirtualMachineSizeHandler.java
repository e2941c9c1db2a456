/*
 * Handles command 67376 by reading the integers "width" and "height" from a UTF-8 JSON body. Both
 * are kept in fields and passed to the listener's setProgress. Malformed bodies are logged, stored
 * in error and answered with -2147483647.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualMachineSizeHandler extends AbstractCommand {
    /**
     * Last received size, used by toString. Both values stay 0 until a message is parsed, and a
     * later empty body leaves them unchanged.
     */
    private int width;
    private int height;

    public VirtualMachineSizeHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67376;
    }

    @Override
    protected int sendInternal() {
        byte[] body = null;
        if (session != null) {
            body = session.getBody();
        }
        String message = "";
        if (body != null) {
            message = new String(body, 0, session.getBodyLength(), StandardCharsets.UTF_8);
        }
        L.d("ECP_C2P_OPEN_ANDROID_APP_VIRTUAL_MACHINE", "receive:" + message);
        if (message.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // A missing field becomes 0, so {"width":1280} calls setProgress(1280, 0).
                width = jsonObject.optInt("width");
                height = jsonObject.optInt("height");
                parent.setProgress(width,height);
            } catch (JSONException e) {
                L.e("ECP_C2P_OPEN_ANDROID_APP_VIRTUAL_MACHINE", e);
                error = e;
                return -2147483647;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + " {" +"width="+width+", height="+height+"}";
    }

}
