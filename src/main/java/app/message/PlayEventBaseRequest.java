/*
 * Abstract base for requests sent under command id 131600. Their body is a JSON object with a
 * single sendPlayEvent flag that starts as false.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlayEventBaseRequest extends SendCmdProcessor {
    private Boolean playEvent = Boolean.FALSE;

    public PlayEventBaseRequest(Context context) {
        super(context);
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    public int getCMD() {
        return 131600;
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    protected int preRequest() {
        // A null flag leaves the body unset while preRequest still returns 0.
        if (this.playEvent != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("sendPlayEvent", this.playEvent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.mCmdBaseReq.setBody(json.toString().getBytes());
        }
        return 0;
    }
}
