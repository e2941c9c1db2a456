/*
 * Handles command 67232 by reading "screenRadius", "mirrorOffsetX" and "mirrorOffsetY" from a
 * UTF-8 JSON body. The three values are bundled in a MirrorPosition and passed to the listener's
 * setStateListener. Malformed bodies are logged, stored in error and returned as -2147483647;
 * empty bodies return 0.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class RoundScreenMirrorPosHandler extends AbstractCommand {
    public static final String TAG = "ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS";

    public RoundScreenMirrorPosHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67232;
    }

    @Override
    public int sendInternal() {
        byte[] body = session.getBody();
        String message = body != null && session.getBodyLength() > 0 ? new String(body, 0, session.getBodyLength(), StandardCharsets.UTF_8) : "";
        L.d(TAG, "receive:" + message);
        if (message.length() > 0) {
            try {
                JSONObject object = new JSONObject(message);
                // Each missing or non-numeric field becomes 0, so a body of {"screenRadius":240}
                // yields MirrorPosition(240, 0, 0).
                int screenRadius = object.optInt("screenRadius");
                int mirrorOffsetX = object.optInt("mirrorOffsetX");
                int mirrorOffsetY = object.optInt("mirrorOffsetY");
                parent.setStateListener(new MirrorPosition(screenRadius,mirrorOffsetX,mirrorOffsetY));
            } catch (JSONException e) {
                L.e(TAG, e);
                error = e;
                return -2147483647;
            }
        }
        return 0;
    }


    /**
     * Holds the three integers read above. Its fields are package-private and are set here only by
     * the constructor.
     */
    public static class MirrorPosition {
        int screenRadius;
        int mirrorOffsetX;
        int mirrorOffsetY;

        public MirrorPosition(int screenRadius, int mirrorOffsetX, int mirrorOffsetY) {
            this.screenRadius = screenRadius;
            this.mirrorOffsetX = mirrorOffsetX;
            this.mirrorOffsetY = mirrorOffsetY;
        }
    }
}
