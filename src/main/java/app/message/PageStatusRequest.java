/*
 * Sends a page id with a status and a type as a small JSON body. setPageStatus is shorthand for
 * setPageInfo with type 0, and the stored values persist until the next setter call.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class PageStatusRequest extends SendCmdProcessor {
    public static final String TAG = "ECP_P2C_PAGE_STATUS";
    private int page;
    /**
     * page defaults to 0 as well, so a request whose values were never set sends all zeros.
     */
    private int status = 0;
    private int type = 0;

    public PageStatusRequest(Context context) {
        super(context);
    }

    public void setPageStatus(int page, int status) {
        setPageInfo(page, status, 0);
    }

    public void setPageInfo(int page, int status, int type) {
        this.page = page;
        this.status = status;
        this.type = type;
        L.d(TAG, "setPageStatus: " + this);
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    public int getCMD() {
        return 132096;
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    protected int preRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("page", this.page);
            json.put("status", this.status);
            json.put("type", this.type);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        this.mCmdBaseReq.setBody(json.toString().getBytes());
        return 0;
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    public String toString() {
        // Status is printed in hex, for example status:0x1f for 31, while the body carries it as a
        // decimal JSON number.
        return super.toString() + " {page:" + this.page + ",status:0x" + Integer.toHexString(this.status) + ",type:" + this.type + "}";
    }
}
