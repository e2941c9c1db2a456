/*
 * Carries a store purchase record to the backend. Every field has a setter, but only product_id
 * can be read back. Both PayOrderRequest and ProductRequest send it as their data.
 */
package net.fennora.carman.common.httpapi.model;

/**
 * Data exchanged with the app's backend, as Gson reads and writes it.
 */
public class GoogleOrder {
    private String order_id;
    private String order_no;
    private String package_name;
    private String product_id;
    /**
     * A long, so millisecond-scale timestamps fit; this code does not fix the unit.
     */
    private long purchase_time;
    private int purchase_state;
    private String purchase_token;
    private String device_id;
    private String function_id;
    private String hardware_id;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    /**
     * This is the only getter, so code holding an order can read its product but no other field.
     */
    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setPurchase_time(long purchase_time) {
        this.purchase_time = purchase_time;
    }

    public void setPurchase_state(int purchase_state) {
        this.purchase_state = purchase_state;
    }

    public void setPurchase_token(String purchase_token) {
        this.purchase_token = purchase_token;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setFunction_id(String function_id) {
        this.function_id = function_id;
    }

    public void setHardware_id(String hardware_id) {
        this.hardware_id = hardware_id;
    }
}
