/*
 * Reports an update result containing a code (default 1), the local entries with their count and,
 * when remoteList is non-null, a nested remote object of the same shape. Each list element is cast
 * to OtaUpdateData and converted with toJson, and null results are skipped. cnt is the list size,
 * not the number of entries written; for example, 3 entries where one returns null give cnt 3 and
 * 2 data items. A null or empty dataList gives cnt 0 and an empty data array.
 */
package app.message;

import android.content.Context;

import java.util.List;

import net.fennora.carman.sdk_communication.OtaUpdateData;
import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtaResultCommand extends SendCmdProcessor {

    /**
     * Raw lists; preRequest casts each element, so an element of any other type throws
     * ClassCastException there.
     */
    private List dataList;
    private List remoteList;

    /**
     * Defaults to 1 unless setCode changes it.
     */
    private int code = 1;


    public OtaResultCommand(Context context) {
        super(context);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDataList(List list) {
        this.dataList = list;
    }

    @Override
    public int getCMD() {
        return 131728;
    }

    @Override
    protected int preRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            if (dataList != null && dataList.size() != 0) {
                jsonObject.put("cnt", dataList.size());
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < dataList.size(); i++) {
                    OtaUpdateData data = (OtaUpdateData) dataList.get(i);
                    JSONObject object = data.toJson();
                    if (object != null) {
                        jsonArray.put(object);
                    }
                }
                jsonObject.put("data", jsonArray);
            } else {
                jsonObject.put("cnt", 0);
                JSONArray jsonArray = new JSONArray();
                jsonObject.put("data", jsonArray);
            }
            // 远程数据
            if (remoteList != null) {
                JSONObject remoteJson = new JSONObject();
                remoteJson.put("cnt", remoteList.size());
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < remoteList.size(); i++) {
                    OtaUpdateData unityData = (OtaUpdateData) remoteList.get(i);
                    JSONObject object = unityData.toJson();
                    if (object != null) {
                        jsonArray.put(object);
                    }
                }
                remoteJson.put("data", jsonArray);
                jsonObject.put("remote", remoteJson);
            }
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        // toString(2) pretty-prints with two-space indentation for the log only; the body below
        // uses the compact form.
        L.d(TAG, "ECP_P2C_SEND_OTA_RESULT send jdoe: " + jsonObject.toString(2));

        mCmdBaseReq.setBody(jsonObject.toString().getBytes());
        return 0;
    }
}
