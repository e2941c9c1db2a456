/*
 * Builds the audio port report that is sent to the peer. Callers fill in the success flag, the
 * data and control ports, and an error code and message through the setters. When the base class
 * calls preRequest, it serialises all five values into a JSON request body. Any field left unset
 * goes out as its Java default, which is false or 0.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioPortInfoCommand extends SendCmdProcessor {

    private boolean isOk;
    private int dataPort;
    private int ctrlPort;
    private int errCode;
    private String errMsg;

    public AudioPortInfoCommand(Context context) {
        super(context);
    }

    public void setCtrlPort(int ctrlPort) {
        this.ctrlPort = ctrlPort;
    }

    public void setDataPort(int dataPort) {
        this.dataPort = dataPort;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    @Override
    public int getCMD() {
        return 131712;
    }

    @Override
    protected int preRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // If errMsg is null, org.json's put removes the key rather than storing null, so the
            // body then has no errMsg field at all.
            jsonObject.put("isOk", isOk);
            jsonObject.put("dataPort", dataPort);
            jsonObject.put("ctrlPort", ctrlPort);
            jsonObject.put("errCode", errCode);
            jsonObject.put("errMsg", errMsg);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        // A JSONException is only logged. The body is still set from whatever keys were added
        // before the failure, encoded with the platform default charset.
        mCmdBaseReq.setBody(jsonObject.toString().getBytes());
        return 0;
    }
}
