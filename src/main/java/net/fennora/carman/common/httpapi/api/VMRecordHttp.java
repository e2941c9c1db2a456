package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.response.CommonResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend's "vm-record" api.
 */
public class VMRecordHttp extends HttpApiBase<Object, CommonResponse> {

    /**
     * The record of an app opened in the twin space.
     */
    public JSONObject getBody(String packageName) {
        JSONObject body = new JSONObject();
        try {
            body.put("package_name", packageName);
        } catch (JSONException ignored) {
            // A string is always accepted.
        }
        return body;
    }

    @Override
    public String getApiName() {
        return "vm-record";
    }

    @Override
    protected Class<CommonResponse> getClazz() {
        return CommonResponse.class;
    }
}
