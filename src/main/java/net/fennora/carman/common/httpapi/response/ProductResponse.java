package net.fennora.carman.common.httpapi.response;

import java.util.List;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class ProductResponse extends BaseResponse {
    private String mideto_order_no;
    private List<Product> product_list;
    private List<VipBean> vip_list;

    public String getMideto_order_no() {
        return mideto_order_no;
    }

    public List<Product> getProduct_list() {
        return product_list;
    }

    public List<VipBean> getVip_list() {
        return vip_list;
    }
}
