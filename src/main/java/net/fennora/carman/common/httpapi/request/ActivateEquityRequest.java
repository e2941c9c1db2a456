package net.fennora.carman.common.httpapi.request;

import net.fennora.carman.common.httpapi.model.ActivateEquityModel;

/**
 * A request body of the app's backend; Gson writes its fields as the JSON "context".
 */
public class ActivateEquityRequest extends BaseRequest {
    private String action;
    private ActivateEquityModel data;

    public void setAction(String action) {
        this.action = action;
    }

    public void setActivateEquityMode(ActivateEquityModel data) {
        this.data = data;
    }
}
