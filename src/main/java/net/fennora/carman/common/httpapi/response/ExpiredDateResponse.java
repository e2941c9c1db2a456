package net.fennora.carman.common.httpapi.response;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class ExpiredDateResponse extends BaseResponse {
    private int is_valid;
    private String expired_date;
    private int expired_days;

    public int getIs_valid() {
        return is_valid;
    }

    public String getExpired_date() {
        return expired_date;
    }

    public int getExpired_days() {
        return expired_days;
    }
}
