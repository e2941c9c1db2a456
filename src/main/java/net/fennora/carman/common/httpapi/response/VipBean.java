package net.fennora.carman.common.httpapi.response;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class VipBean {
    private String product;
    private String expired_date;
    private int is_valid;
    private int can_trial;

    public String getProduct() {
        return product;
    }

    public String getExpired_date() {
        return expired_date;
    }

    public boolean isValid() {
        return is_valid == 1;
    }

    public boolean canTrial() {
        return can_trial == 1;
    }
}
