package net.fennora.carman.common.httpapi.model;

/**
 * Data exchanged with the app's backend, as Gson reads and writes it.
 */
public class FennoraActiveModel {
    public String phone_num;
    public String captcha;
    public String ip;
    public String device_id;
    public String remark;
}
