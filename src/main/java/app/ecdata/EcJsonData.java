/*
 * Parses a JSON text once and keeps its machineInfo and packageInfo objects and its ecData array
 * for callers. parse is the only way in, because the constructor is private.
 */
package app.ecdata;

import net.fennora.carman.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcJsonData {
    JSONObject json;
    JSONObject machineInfo;
    JSONObject packageInfo;
    JSONArray ecData;

    private EcJsonData(String json) throws JSONException {

        this.json = new JSONObject(json);
    }

    public static EcJsonData parse(String src) {
        L.d("EcJsonData","Instance src = "+src);
        EcJsonData ecJsonData = null;
        try {
            ecJsonData = new EcJsonData(src);
            ecJsonData.machineInfo = ecJsonData.json.getJSONObject("machineInfo");
            ecJsonData.packageInfo = ecJsonData.json.getJSONObject("packageInfo");
            ecJsonData.ecData = ecJsonData.json.getJSONArray("ecData");
        }catch (Exception e){
            L.e("EcJsonData","recevie data error!!");
        }
        return ecJsonData;
    }

    public JSONObject getJson() {
        return json;
    }

    public JSONArray getEcData() {
        return ecData;
    }

    public JSONObject getPackageInfo() {
        return packageInfo;
    }
}
