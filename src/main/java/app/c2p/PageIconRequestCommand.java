/*
 * Collects the integer page ids the car sends in a "page" array and passes them to the listener's
 * setAlbumIds. A missing, non-array or empty "page" calls nothing. Malformed JSON prints the stack
 * trace and returns the failure code without setting error.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageIconRequestCommand extends AbstractCommand {
    public PageIconRequestCommand(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67104;
    }


    @Override
    public int sendInternal() {
        String message = "";
        if (this.session.getBody() != null && this.session.getBodyLength() > 0) {
            message = new String(this.session.getBody(), 0, this.session.getBodyLength(), StandardCharsets.UTF_8);
        }
        L.d("ECP_C2P_GET_PAGE_ICON", "receive:" + message);
        if (message.length() > 0) {
            try {
                JSONObject json = new JSONObject(message);
                // optJSONArray returns null instead of throwing when "page" is absent or not an
                // array.
                JSONArray pageArray = json.optJSONArray("page");
                if (pageArray != null && pageArray.length() > 0) {
                    int[] ids = new int[pageArray.length()];
                    for (int i = 0; i < pageArray.length(); i++) {
                        // optInt maps a non-numeric entry to 0, so ["a", 7] gives [0, 7].
                        ids[i] = pageArray.optInt(i);
                    }
                    this.parent.setAlbumIds(ids);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return -2147483647;
            }
        }

        return 0;
    }
}
