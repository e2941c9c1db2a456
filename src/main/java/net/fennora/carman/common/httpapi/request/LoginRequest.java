package net.fennora.carman.common.httpapi.request;

/**
 * A request body of the app's backend; Gson writes its fields as the JSON "context".
 */
public class LoginRequest extends BaseRequest {
    private String login_type;
    private String third_id;
    private String union_id;
    private String third_nick_name;

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getThird_id() {
        return third_id;
    }

    public void setThird_id(String third_id) {
        this.third_id = third_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public void setThird_nick_name(String third_nick_name) {
        this.third_nick_name = third_nick_name;
    }
}
