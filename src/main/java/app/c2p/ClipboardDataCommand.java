/*
 * Reads a UTF-8 JSON body and forwards its "plainText" string to the listener's setUrl. Unlike
 * most sibling commands, a parse failure is only logged. error is left unset and 0 is returned
 * either way.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收剪切板数据
 */
public class ClipboardDataCommand extends AbstractCommand {
    public ClipboardDataCommand(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67472;
    }

    @Override
    public int sendInternal() {
        String message = "";
        if (this.session.getBody() != null && this.session.getBodyLength() > 0) {
            message = new String(this.session.getBody(), 0, this.session.getBodyLength(), StandardCharsets.UTF_8);
        }
        L.d("ECP_C2P_SEND_CLIPBOARD_DATA", "receive:" + message);
        if (!message.isEmpty()) {
            try {
                JSONObject json = new JSONObject(message);
                // A missing "plainText" key gives "", which is still passed to setUrl.
                String link = json.optString("plainText");
                this.parent.setUrl(link);
                // This second log line appears only after setUrl has returned without throwing.
                L.d("ECP_C2P_SEND_CLIPBOARD_DATA", "receive2:" + message);
            } catch (JSONException e) {
                L.e("ECP_C2P_SEND_CLIPBOARD_DATA", e);
            }
        }
        return 0;
    }
}
