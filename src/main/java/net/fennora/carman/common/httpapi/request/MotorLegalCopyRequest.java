package net.fennora.carman.common.httpapi.request;

/**
 * A request body of the app's backend; Gson writes its fields as the JSON "context".
 */
public class MotorLegalCopyRequest extends BaseRequest {
    private String model_id;

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }
}
