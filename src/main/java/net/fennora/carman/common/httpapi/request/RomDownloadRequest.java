package net.fennora.carman.common.httpapi.request;

/**
 * A request body of the app's backend; Gson writes its fields as the JSON "context".
 */
public class RomDownloadRequest extends BaseRequest {
    private String actionName;
    private Data data;

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String versionCode;
        private String sdkVersion;

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }
    }
}
