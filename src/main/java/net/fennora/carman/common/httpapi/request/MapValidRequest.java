package net.fennora.carman.common.httpapi.request;

/**
 * A request body of the app's backend; Gson writes its fields as the JSON "context".
 */
public class MapValidRequest extends BaseRequest {
    private String action_name;
    private int demo_id;
    private Data data;

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public void setDemo_id(int demo_id) {
        this.demo_id = demo_id;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int demo_id;

        public Data(int demo_id) {
            this.demo_id = demo_id;
        }
    }
}
