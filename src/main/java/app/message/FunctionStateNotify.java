/*
 * Sends the projection function state and the connected phone's Bluetooth address as a JSON
 * command body. Callers set both through setFunctionState before preRequest builds the body;
 * otherwise state is sent as 0 and the address as an empty string.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投射功能状态切换
 */
public class FunctionStateNotify extends SendCmdProcessor {
    public static final String LOG_TAG = "ECP_P2C_NOTIFY_FUNCTION_STATE";
    /**
     * 功能状态
     */
    private int state;
    /**
     * 当前连接的手机蓝牙地址
     */
    private String phoneBtMac;

    public FunctionStateNotify(Context context) {
        super(context);
    }

    public void setFunctionState(int state, String phoneBtMac) {
        this.state = state;
        this.phoneBtMac = phoneBtMac;
    }

    @Override
    public int getCMD() {
        return 132144;
    }

    @Override
    protected int preRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", state);
            // A null address is sent as "" because JSONObject.put with null would drop the key, so
            // "phoneBtMac" is always present.
            jsonObject.put("phoneBtMac", phoneBtMac == null ? "" : phoneBtMac);
        } catch (JSONException e) {
            L.e(LOG_TAG, e);
        }

        mCmdBaseReq.setBody(jsonObject.toString().getBytes());
        return 0;
    }

    @Override
    public String toString() {
        // Unlike the body, this prints a null address as "null".
        return super.toString() + " {state:" + state + ", phoneBtMac:" + phoneBtMac + '}';
    }
}
