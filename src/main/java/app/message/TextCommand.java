/*
 * Sends text as the JSON object {"text": ...}. If text was never set or is null, preRequest leaves
 * the request body untouched and still returns 0.
 */
package app.message;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class TextCommand extends SendCmdProcessor {

    private String text;

    public TextCommand(Context context) {
        super(context);
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getCMD() {
        return 131840;
    }

    @Override
    protected int preRequest() {
        if (text != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("text", text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // getBytes uses the platform default charset to encode non-ASCII text.
            mCmdBaseReq.setBody(jsonObject.toString().getBytes());
        }
        return 0;
    }
}
