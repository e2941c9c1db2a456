package net.fennora.carman.common.httpapi.request;

/**
 * A request body of the app's backend; Gson writes its fields as the JSON "context".
 */
public class PsnFennoraActiveRequest extends BaseRequest {
    private String action;

    public void setAction(String action) {
        this.action = action;
    }
}
