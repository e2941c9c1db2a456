package net.fennora.carman.common.httpapi.request;

import net.fennora.carman.common.httpapi.model.AuthorizationDeviceEntity;

/**
 * A request body of the app's backend; Gson writes its fields as the JSON "context".
 */
public class AuthorizationDeviceRequest extends BaseRequest {
    private String action_name;
    private AuthorizationDeviceEntity data;

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public void setData(AuthorizationDeviceEntity data) {
        this.data = data;
    }
}
