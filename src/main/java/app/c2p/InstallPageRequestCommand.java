/*
 * Reads a list of integer page ids from the car and passes it to one of three listener setters
 * chosen by an "action" code. Without a "page" key nothing is called. A parse failure stores the
 * exception in error and returns the failure code; otherwise the result is 0.
 */
package app.c2p;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallPageRequestCommand extends AbstractCommand {

    public InstallPageRequestCommand(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67248;
    }

    @Override
    public int sendInternal() {
        String message = "";
        if (this.session.getBody() != null && this.session.getBodyLength() > 0) {
            message = new String(this.session.getBody(), 0, this.session.getBodyLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + message);
        if (message.length() > 0) {
            try {
                JSONObject json = new JSONObject(message);
                if (json.has("page")) {
                    // A missing action defaults to 0. Values other than 0, 1 or 2 still parse the
                    // ids but call no setter.
                    int action = json.optInt("action", 0);
                    // getJSONArray and getInt throw if "page" is not an array or holds a
                    // non-integer, failing the whole command instead of skipping that entry.
                    JSONArray pages = json.getJSONArray("page");
                    int[] pageIds = new int[pages.length()];
                    for (int i = 0; i < pages.length(); i++) {
                        pageIds[i] = pages.getInt(i);
                    }
                    // For {"page":[3,5],"action":1}, setSongIds receives [3, 5].
                    if (action == 0) {
                        this.parent.setSelection(pageIds);
                    } else if (action == 1) {
                        this.parent.setSongIds(pageIds);
                    } else if (action == 2) {
                        this.parent.setTrackIds(pageIds);
                    }
                }
            } catch (JSONException e) {
                L.e(TAG, e);
                this.error = e;
                return -2147483647;
            }
        }
        return 0;
    }

    private static final String TAG = "ECP_C2P_REQUEST_INSTALL_PAGE";
}
