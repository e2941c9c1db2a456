/*
 * Parses a JSON body holding an "info" array and passes its elements, as a list, to
 * parent.setDevices. A null session or body leaves data null, which TextUtils.isEmpty treats as
 * empty, so nothing is parsed and 0 is returned. Any exception, such as a non-object array
 * element, is logged under name, stored in error and returns -2147483647.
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

public class InfoListHandler extends AbstractCommand {

    public InfoListHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67488;
    }

    @Override
    protected int sendInternal() {
        String data = null;
        // A body of length zero still decodes, to "", and is then skipped by the isEmpty check.
        if (session != null && session.getBody() != null)
            data = new String(session.getBody(), 0, session.getBodyLength(), StandardCharsets.UTF_8);

        L.d(name, "receive:" + data);

        if (!TextUtils.isEmpty(data)) try {
            JSONObject cmd = new JSONObject(data);
            // A missing "info" array throws and returns the error code. Otherwise the array is
            // read element by element into a list of JSONObject.
            JSONArray infoArray = cmd.getJSONArray("info");
            List<JSONObject> infos = new ArrayList<>();
            for (int i = 0; i < infoArray.length(); i++)
                infos.add(infoArray.getJSONObject(i));
            parent.setDevices(infos);
        } catch (Exception e) {
            L.e(name, e);
            error = e;
            return -2147483647;
        }

        return 0;
    }

}
