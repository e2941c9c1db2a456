/*
 * Command processor with its own fixed id and the None response type. It counts onError calls and
 * can place an error report in the response body.
 */
package app.command;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReportCommand extends SendCmdProcessor {

    public static final String errorTag = "ECP_PXC_CMD_ERR";
    
    private int errorCount = 0;

    public ErrorReportCommand(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return -2147483616;
    }

    @Override
    public ResponseProcessType getResponseProcessType() {
        return ResponseProcessType.None;
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        errorCount++;
    }

    /**
     * Builds JSON with errCode, and adds errMsg only for a non-null throwable: errCode 5 with no
     * throwable gives {"errCode":5}. The text is encoded with the platform default charset and set
     * as the body of mCmdResp.
     */
    public void reportError(int errCode, Throwable throwable) {
        JSONObject object = new JSONObject();
        try {
            object.put("errCode", errCode);
            if (throwable != null) {
                object.put("errMsg", throwable.getMessage());
            }
            L.e(errorTag, "error:" + object.toString());
            mCmdResp.setBody(object.toString().getBytes());
        } catch (JSONException e) {
            L.e(errorTag, e);
        }
    }
}
