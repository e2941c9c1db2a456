package net.fennora.carman.common.httpapi.request;

/**
 * A request body of the app's backend; Gson writes its fields as the JSON "context".
 */
public class VmTrackRequest extends BaseRequest {
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String hardwareId;
        private String clientId;
        private String clientIp;

        public void setHardwareId(String hardwareId) {
            this.hardwareId = hardwareId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public void setClientIp(String clientIp) {
            this.clientIp = clientIp;
        }
    }
}
