/*
 * Replies with a result as JSON: isOk, errCode and id are always put, while errMsg, license and
 * client_set appear only when non-empty. The setters only store values, and the body is built at
 * send time.
 */
package app.message;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultRequest extends SendCmdProcessor {
    private String clientSet;
    private int errCode;
    private String errMsg;
    private String id;
    private boolean isOk;
    private String license;

    public ResultRequest(Context context) {
        super(context);
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String str) {
        this.errMsg = str;
    }

    public void setId(String str) {
        this.id = str;
    }

    public void setClientSet(String str) {
        this.clientSet = str;
    }

    public void setLicense(String str) {
        this.license = str;
    }

    public void setOk(boolean ok) {
        this.isOk = ok;
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    public int getCMD() {
        return 131488;
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    protected int preRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("isOk", this.isOk);
            json.put("errCode", this.errCode);
            // A null id is dropped by JSONObject.put, so the key can be absent even though it is
            // put unconditionally.
            json.put("id", this.id);
            if (!TextUtils.isEmpty(this.errMsg)) {
                json.put("errMsg", this.errMsg);
            }
            if (!TextUtils.isEmpty(this.license)) {
                json.put("license", this.license);
            }
            if (!TextUtils.isEmpty(this.clientSet)) {
                // The wire key uses an underscore, client_set, unlike the field name.
                json.put("client_set", this.clientSet);
            }
        } catch (JSONException e) {
            // Errors are only printed, and the partial JSON is still sent.
            e.printStackTrace();
        }
        this.mCmdBaseReq.setBody(json.toString().getBytes());
        return 0;
    }
}
