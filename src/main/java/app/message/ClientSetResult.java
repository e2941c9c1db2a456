/*
 * Serialises a client_set result to the same five JSON keys as ClientSetResponse but under a
 * different command code. The setters store the values, and preRequest builds the body. A null
 * errMsg, id or clientSet is dropped from the JSON instead of being sent as null.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientSetResult extends SendCmdProcessor {
    private boolean isOk;
    private int errCode;
    private String errMsg;
    private String id;
    private String clientSet;

    public ClientSetResult(Context context) {
        super(context);
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setClientSet(String clientSet) {
        this.clientSet = clientSet;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    /**
     * 指令码
     * @return
     */
    @Override
    public int getCMD() {
        return 131456;
    }

    @Override
    protected int preRequest() {
        // A JSONException is only printed. The request body is then set from the partly filled
        // object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isOk", isOk);
            jsonObject.put("errCode", errCode);
            jsonObject.put("errMsg", errMsg);
            jsonObject.put("id", id);
            jsonObject.put("client_set", clientSet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCmdBaseReq.setBody(jsonObject.toString().getBytes());
        return 0;
    }
}
