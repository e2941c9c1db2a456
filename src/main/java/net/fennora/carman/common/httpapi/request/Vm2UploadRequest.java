package net.fennora.carman.common.httpapi.request;

/**
 * A request body of the app's backend; Gson writes its fields as the JSON "context".
 */
public class Vm2UploadRequest extends BaseRequest {
    private String action_name;
    private Data data;

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public String problem_type;
        public String frequency;
        public String phone_info;
        public String sys_version;
        public String img_url;
    }
}
