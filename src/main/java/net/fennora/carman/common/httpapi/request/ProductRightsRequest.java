package net.fennora.carman.common.httpapi.request;

import org.json.JSONObject;

/**
 * A request body of the app's backend; Gson writes its fields as the JSON "context".
 */
public class ProductRightsRequest extends BaseRequest {
    private String action_name;
    private JSONObject data;

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
