/*
 * Sends a client_set reply as JSON with isOk, errCode, errMsg, id and client_set. The setters fill
 * the fields before preRequest serialises them. Any field never set goes out as false or 0, and a
 * null string is left out entirely, because org.json's put removes keys whose value is null.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientSetResponse extends SendCmdProcessor {
    private boolean isOk;
    private int errCode;
    private String errMsg;
    private String clientSet;
    private String id;

    public ClientSetResponse(Context context) {
        super(context);
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setClientSet(String clientSet) {
        this.clientSet = clientSet;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 指令码
     * @return
     */
    @Override
    public int getCMD() {
        return 131520;
    }

    @Override
    protected int preRequest() {
        // The keys are added in a fixed order, but a JSON object's key order carries no meaning
        // for the receiver.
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
        // The body is set even after a JSONException, with whatever keys were added before the
        // error.
        mCmdBaseReq.setBody(jsonObject.toString().getBytes());
        return 0;
    }
}
