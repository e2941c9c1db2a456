/*
 * Sends an integer state with an empty msg. The state is fixed in the constructor, so each
 * instance always sends the same value.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class StateCommand extends SendCmdProcessor {

    private final int state;

    public StateCommand(Context context, int state) {
        super(context);
        this.state = state;
    }

    @Override
    public int getCMD() {
        return 132288;
    }

    @Override
    protected int preRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", state);
            // msg is always sent as an empty string, never omitted.
            jsonObject.put("msg", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCmdBaseReq.setBody(jsonObject.toString().getBytes());
        return 0;
    }
}
