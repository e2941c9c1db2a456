/*
 * Describes an input session for the peer: input type, IME options, initial text, line bounds and
 * maximum length, serialised to JSON by preRequest. minLines and maxLines are fixed at 1 and 3
 * because no setter changes them. setMaxLength treats 0 as "use 1024", and every other value,
 * including negative ones, is passed through unchanged. toString decodes the request body, so it
 * shows the text only after preRequest has run.
 */
package app.message;

import android.content.Context;

import java.nio.charset.Charset;

import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class InputStartCommand extends SendCmdProcessor {

    public static final String INPUT_START_TAG = "ECP_P2C_INPUT_START";
    private int inputType;
    private int imeOptions;
    /**
     * Starts as an empty string; if setRawText(null) is called, put drops the rawText key from the
     * body.
     */
    private String rawText = "";
    private int minLines = 1;
    private int maxLines = 3;
    private int maxLength = 1024;

    public String getRawText() {
        return rawText;
    }
    public InputStartCommand(Context context) {
        super(context);
    }

    public void setImeOptions(int imeOptions) {
        this.imeOptions = imeOptions;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setMaxLength(int maxLength) {
        if (maxLength == 0) {
            this.maxLength = 1024; // 默认最大输入长度
        } else {
            this.maxLength = maxLength;
        }
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    @Override
    public int getCMD() {
        return 131776;
    }

    @Override
    protected int preRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("inputType", inputType);
            jsonObject.put("imeOptions", imeOptions);
            jsonObject.put("rawText", rawText);
            jsonObject.put("minLines", minLines);
            jsonObject.put("maxLines", maxLines);
            jsonObject.put("maxLength", maxLength);
        } catch (JSONException e) {
            L.e(INPUT_START_TAG, e);
        }
        mCmdBaseReq.setBody(jsonObject.toString().getBytes());
        return 0;
    }

    @Override
    public String toString() {
        // Decodes only the first getBodyLength bytes, using the same default charset that getBytes
        // used in preRequest.
        return super.toString() + new String(mCmdBaseReq.getBody(), 0, mCmdBaseReq.getBodyLength(), Charset.defaultCharset());
    }
}
