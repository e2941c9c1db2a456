package net.fennora.carman.common.httpapi.response;

import java.util.List;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class AuthorizationDeviceResponse extends BaseResponse {
    private List<RightInfo> rightInfo;

    public List<RightInfo> getRightInfo() {
        return rightInfo;
    }

    public static class RightInfo {
    }
}
