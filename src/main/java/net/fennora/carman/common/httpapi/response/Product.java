package net.fennora.carman.common.httpapi.response;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class Product {
    private String product_id;
    private String product_price;
    private String product_original_price;
    private String product_discount;
    private int trial_days;

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getProduct_original_price() {
        return product_original_price;
    }

    public String getProduct_discount() {
        return product_discount;
    }

    public int getTrial_days() {
        return trial_days;
    }
}
