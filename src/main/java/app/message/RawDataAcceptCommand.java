/*
 * Sends raw bytes copied from a buffer, then checks the peer's reply in onResponse. onResponse
 * returns -1 only when the reply is a JSON object whose accept value is not "true" (ignoring
 * case). An empty body, a missing body or a body that cannot be parsed returns 0.
 */
package app.message;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class RawDataAcceptCommand extends SendCmdProcessor {

    private byte[] payload;

    public RawDataAcceptCommand(Context context) {
        super(context);
    }

    /**
     * Takes payloadlength bytes from the buffer's position onward and throws
     * BufferUnderflowException if too few remain.
     */
    public void readPayload(ByteBuffer buffer, int payloadlength){
        payload = new byte[payloadlength];
        buffer.get(this.payload, 0, payloadlength);
    }

    @Override
    public int getCMD() {
        return 1610612784;
    }

    @Override
    public ResponseProcessType getResponseProcessType() {
        return ResponseProcessType.None;
    }

    @Override
    public int onResponse() {
        if (mCmdResp.getBody() != null && mCmdResp.getBodyLength() > 0) {
            byte[] body = mCmdResp.getBody();
            int length = mCmdResp.getBodyLength();
            String requestBody = new String(body, 0, length, StandardCharsets.UTF_8);
            try {
                JSONObject object = new JSONObject(requestBody);
                // optString returns "" for a missing key, so {} yields -1. A JSON boolean true is
                // read as the string "true" and yields 0, while {"accept":"no"} yields -1.
                if (!"true".equalsIgnoreCase(object.optString("accept"))) {
                    return -1;
                } else {
                    return 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // 解析失败, do nothing
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    protected int preRequest() {
        mCmdBaseReq.setBody(payload);
        return 0;
    }
}
