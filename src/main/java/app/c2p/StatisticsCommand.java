/*
 * Passes the "key" and "value" strings of the car's JSON body to the listener's setCredentials.
 * Missing fields arrive as "". The body is never logged. Malformed JSON stores the exception and
 * returns the failure code.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsCommand extends AbstractCommand {
    public static final String TAG = "ECP_C2P_STATISTICS";

    public StatisticsCommand(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66416;
    }

    @Override
    public int sendInternal() {
        String str = "";
        if (this.session.getBody() != null && this.session.getBodyLength() > 0) {
            str = new String(this.session.getBody(), 0, this.session.getBodyLength(), StandardCharsets.UTF_8);
        }
        if (str.length() > 0) {
            try {
                JSONObject json = new JSONObject(str);
                String key = json.optString("key");
                String value = json.optString("value");
                this.parent.setCredentials(key, value);
            } catch (JSONException e) {
                L.e(TAG, e);
                this.error = e;
                return -2147483647;
            }
        }
        return 0;
    }
}
