package net.fennora.carman.common.httpapi.model;

/**
 * Data exchanged with the app's backend, as Gson reads and writes it.
 */
public class FunctionBean {
    private int function_id;
    private String expired_date;
    private int left_days;
    private int user_type;

    public int getFunction_id() {
        return function_id;
    }

    public String getExpired_date() {
        return expired_date;
    }

    public int getLeft_days() {
        return left_days;
    }

    public int getUser_type() {
        return user_type;
    }
}
