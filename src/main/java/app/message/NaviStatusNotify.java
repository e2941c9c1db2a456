/*
 * Sends a boolean navigation status as the JSON body {"status": value}. setStatus must be called
 * before preRequest, or false is sent.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviStatusNotify extends SendCmdProcessor {
    public static final String LOG_TAG = "ECP_P2C_NAVI_STATUS";
    private boolean status;

    public NaviStatusNotify(Context context) {
        super(context);
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public int getCMD() {
        return 131552;
    }

    @Override
    protected int preRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
        } catch (JSONException e) {
            L.e(LOG_TAG, e);
        }
        // The body is set and then logged, and 0 is returned even if the put failed.
        mCmdBaseReq.setBody(jsonObject.toString().getBytes());
        L.d(LOG_TAG, jsonObject.toString());
        return 0;
    }

}
