package net.fennora.carman.common.httpapi.request;

/**
 * A request body of the app's backend; Gson writes its fields as the JSON "context".
 */
public class VipRequest extends BaseRequest {
    private String action_name;
    private DataParmas data;

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public void setData(DataParmas data) {
        this.data = data;
    }

    public static class DataParmas {
        public String category;
    }
}
