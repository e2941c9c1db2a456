/*
 * Sends a call request to the car through the SendCmdProcessor pipeline: callers set name and
 * number, then preRequest packs type, name and number into a JSON object and stores its bytes as
 * the body of mCmdBaseReq, while getCMD supplies the command code 131200.
 */
package net.fennora.carman.sdk_communication.P2C;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知车机打电话
 */
public class ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH";

    @Retention(RetentionPolicy.SOURCE)
    public @interface CallType {
    }

    /**
     * No setter or method here changes this field, so every request built by this class carries
     * type 0.
     */
    private int type = 0;

    private String name;
    private String number;

    public ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH(Context ctx) {
        super(ctx);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    protected int preRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("name", name);
            object.put("number", number);
        } catch (JSONException e) {
            // The exception is only logged, so the body is still set from whatever keys were added
            // before the failure.
            L.e(TAG, e);
        }
        mCmdBaseReq.setBody(object.toString().getBytes());
        return 0;
    }

    @Override
    public int getCMD() {
        return 131200;
    }
}
