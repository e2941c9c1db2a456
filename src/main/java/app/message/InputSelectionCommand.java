/*
 * Sends a text selection range as the JSON values start and stop. The setters clamp negative
 * values to 0; for example, setStart(-3) sends "start":0. Nothing checks that start is no greater
 * than stop.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class InputSelectionCommand extends SendCmdProcessor {

    public static final String INPUT_SELECTION_TAG = "ECP_P2C_INPUT_SELECTION";

    /**
     * Both bounds stay 0 until their setter is called.
     */
    private int start;
    private int stop;

    public InputSelectionCommand(Context context) {
        super(context);
    }

    public void setStart(int start) {
        if (start >= 0) {
            this.start = start;
        } else {
            this.start = 0;
        }
    }

    public void setStop(int stop) {
        if (stop >= 0) {
            this.stop = stop;
        } else {
            this.stop = 0;
        }
    }

    @Override
    public int getCMD() {
        return 1879048240;
    }

    @Override
    protected int preRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("start", start);
            jsonObject.put("stop", stop);
        } catch (JSONException e) {
            L.e(INPUT_SELECTION_TAG, e);
        }
        // The body is logged before it is set, so the log shows exactly what is sent.
        L.d(INPUT_SELECTION_TAG, "send:" + jsonObject);
        mCmdBaseReq.setBody(jsonObject.toString().getBytes());
        return 0;
    }
}
