/*
 * Sends a license result as JSON. isOk, errCode and id are always written, while errMsg, license
 * and client_set are written only when they are non-empty. Unlike its sibling replies, setBody
 * sits inside the try block, so a JSONException leaves the request body unset.
 */
package app.message;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseResult extends SendCmdProcessor {

    private boolean isOk;
    private int errCode;
    private String errMsg;
    private String id;
    private String clientSet;
    private String license;


    public LicenseResult(Context context) {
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

    public void setLicense(String license) {
        this.license = license;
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
        return 131472;
    }

    @Override
    protected int preRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isOk", isOk);
            jsonObject.put("errCode", errCode);
            // id is always written; if it is null, put removes the key, so the body has no id
            // field.
            jsonObject.put("id", id);
            // TextUtils.isEmpty is true for both null and "", so either value omits the key; for
            // example, errMsg "" produces no errMsg field.
            if (!TextUtils.isEmpty(errMsg)) {
                jsonObject.put("errMsg", errMsg);
            }
            if (!TextUtils.isEmpty(license)) {
                jsonObject.put("license", license);
            }
            if (!TextUtils.isEmpty(clientSet)) {
                jsonObject.put("client_set", clientSet);
            }
            mCmdBaseReq.setBody(jsonObject.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
