/*
 * Sends command 0x00080040, with a JSON body holding the ssid, pwd, auth and ip values taken from
 * the setters. preRequest builds that body and stores it as bytes in the base request before
 * sending.
 */
package command;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ApInfoRequest extends SendCmdProcessor {

    private String ssid;
    private String password;
    private String auth;
    private String ip;

    public ApInfoRequest(Context context) {
        super(context);
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public int getCMD() {
        return 0x00080040;
    }

    @Override
    protected int preRequest() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("ssid", ssid);
        obj.put("pwd", password);
        obj.put("auth", auth);
        obj.put("ip", ip);
        L.d(TAG, "send:" + obj);
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        mCmdBaseReq.setBody(obj.toString().getBytes());
        return 0;
    }

    @Override
    public String toString() {
        return "EBT_P2C_NOTIFY_AP_INFO{" +
                "SSID='" + ssid + '\'' +
                ", pwd='" + password + '\'' +
                ", auth='" + auth + '\'' +
                ", ip='" + ip + '\'' +
                '}';
    }
}
