package net.fennora.carman.common.httpapi.response;

import java.util.Map;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class LoginResponse extends BaseResponse {
    private String token;
    private String user_id;
    private String sign_in;
    private Map<String, Object> user_info;

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getSign_in() {
        return sign_in;
    }

    public Map<String, Object> getUser_info() {
        return user_info;
    }
}
