/*
 * Reads a required "text" string and an optional integer "level" from a JSON body and passes them
 * to parent.setServer, then replies with an empty JSON object. A missing "text", bad JSON or any
 * Throwable from setServer is logged, stored in error and returns -2147483647 with no body set. An
 * empty body skips setServer but still sends "{}".
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONObject;

public class TtsTextHandler extends AbstractCommand {

    public TtsTextHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66784;
    }


    @Override
    public int sendInternal() {
        JSONObject reply = new JSONObject();
        try {
            String data = "";
            if (session.getBody() != null && session.getBodyLength() > 0) {
                data = new String(session.getBody(), 0, session.getBodyLength(), StandardCharsets.UTF_8);
            }
            L.d(name, "receive:" + data);

            if (data.length() > 0) {
                JSONObject cmd = new JSONObject(data);
                // getString throws when "text" is absent, while optInt gives 0 for a missing
                // level.
                String text = cmd.getString("text");
                int src = cmd.optInt("level");
                parent.setServer(text, src);
            }
        } catch (Throwable e) {
            L.e(name, e);
            error = e;
            return -2147483647;
        }

        L.d(name, "reply:" + reply.toString());
        encoder.setBody(reply.toString().getBytes());
        return 0;
    }
}
