package net.fennora.carman.common.httpapi.response;

import java.util.Map;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class EditUserInfoResponse extends BaseResponse {
    private Map<String, Object> user_info;
    private Map<String, Object> user_third_party_info;
    private Map<String, Object> user_reward_info;

    public Map<String, Object> getUser_info() {
        return user_info;
    }

    public Map<String, Object> getUser_third_party_info() {
        return user_third_party_info;
    }

    public Map<String, Object> getUser_reward_info() {
        return user_reward_info;
    }
}
