package net.fennora.carman.common.httpapi.request;

import net.fennora.carman.common.httpapi.model.MotoDeviceEntity;

/**
 * A request body of the app's backend; Gson writes its fields as the JSON "context".
 */
public class MotoDeviceRequest extends BaseRequest {
    private String action_name;
    private MotoDeviceEntity data;

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public void setData(MotoDeviceEntity data) {
        this.data = data;
    }
}
