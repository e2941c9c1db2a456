package net.fennora.carman.common.httpapi.response;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class MotorLegalCopyResponse extends BaseResponse {
    private String legal_copy_switch;

    public String getLegal_copy_switch() {
        return legal_copy_switch;
    }
}
