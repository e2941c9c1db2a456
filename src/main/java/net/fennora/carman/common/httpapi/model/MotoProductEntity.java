package net.fennora.carman.common.httpapi.model;

import java.util.List;

/**
 * Data exchanged with the app's backend, as Gson reads and writes it.
 */
public class MotoProductEntity {
    private int function_id;
    private List<ProductId> product_ids;

    public int getFunction_id() {
        return function_id;
    }

    public List<ProductId> getProduct_ids() {
        return product_ids;
    }

    public static class ProductId {
        private String product_id;

        public String getProduct_id() {
            return product_id;
        }
    }
}
