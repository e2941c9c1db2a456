/*
 * Reads a list of JSON objects plus a split size and a speed, computes a delay, and passes all
 * three to the listener's setTimedItems. Any exception stores the error and returns the failure
 * code.
 */
package app.c2p;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplitTransferCommand extends AbstractCommand {
    public SplitTransferCommand(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67504;
    }

    @Override
    protected int sendInternal() {
        // Starts as null rather than "". TextUtils.isEmpty below treats null and empty alike.
        String message = null;
        if (this.session != null && this.session.getBody() != null) {
            message = new String(this.session.getBody(), 0, this.session.getBodyLength(), StandardCharsets.UTF_8);
        }
        L.d(name, "receive:" + message);
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject json = new JSONObject(message);
                JSONArray infos = json.getJSONArray("info");
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < infos.length(); i++)
                    list.add(infos.getJSONObject(i));
                int size = json.optInt("splitSize");
                int speed = json.optInt("speed");
                // The delay in milliseconds is size / speed seconds, so size 4096 and speed 1024
                // give 4000. A speed of 0 makes the double infinite, which the long cast turns
                // into Long.MAX_VALUE. If size is also 0 the result is NaN, which casts to 0.
                long delayTime = (long) ((size / (speed * 1.00)) * 1000);
                this.parent.setTimedItems(list, size, delayTime);
            } catch (Exception e) {
                L.e(name, e);
                this.error = e;
                return -2147483647;
            }
        }

        return 0;
    }
}
