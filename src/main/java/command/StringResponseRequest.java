/*
 * Sends command 0x00080020 and reads the response body as text.
 */
package command;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

public class StringResponseRequest extends SendCmdProcessor {


    public StringResponseRequest(Context context) {
        super(context);
    }

    public String getText(){
        // Decodes only the first getBodyLength bytes as UTF-8. An empty body gives an empty string
        // rather than null.
        if(mCmdResp.getBodyLength() > 0) {
            return new String(mCmdResp.getBody(), 0, mCmdResp.getBodyLength(), StandardCharsets.UTF_8);
        }
        return "";
    }

    @Override
    public int getCMD() {
        return 0x00080020;
    }
}
