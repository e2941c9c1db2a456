package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.ProductRequest;
import net.fennora.carman.common.httpapi.response.ProductResponse;

/**
 * The backend's "product" api.
 */
public class ProductHttp extends HttpApiBase<ProductRequest, ProductResponse> {

    private String requestUrl = "product";

    /**
     * The backend's api that this request goes to (such as "twin-space"); "product" by default.
     */
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public String getApiName() {
        return requestUrl;
    }

    @Override
    protected Class<ProductResponse> getClazz() {
        return ProductResponse.class;
    }
}
