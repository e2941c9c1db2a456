package net.fennora.carman.common.httpapi.request;

/**
 * One field of the user's profile to change, with its new value.
 */
public class ActionsEntity {
    private String field_name;
    private String val;

    public void setField_name(String field_name) {
        this.field_name = field_name;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
