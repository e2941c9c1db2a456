/*
 * Reports whether the mask is visible. The JSON body is built once in the constructor, and every
 * preRequest and toString reuses it.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class DrivingMaskCommand extends SendCmdProcessor {

    /**
     * Final and filled only in the constructor, so every send of this instance carries the same
     * flag.
     */
    private final JSONObject payload = new JSONObject();

    public DrivingMaskCommand(Context context, boolean isMaskVisible) {
        super(context);
        try {
            payload.put("isMaskVisible", isMaskVisible);
        } catch (JSONException e) {
            L.e("ECP_P2C_DRIVING_MASK_STATUS", e);
        }
    }

    @Override
    public int getCMD() {
        return 132512;
    }

    @Override
    protected int preRequest() {
        mCmdBaseReq.setBody(payload.toString().getBytes());
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + ": " + payload;
    }
}
