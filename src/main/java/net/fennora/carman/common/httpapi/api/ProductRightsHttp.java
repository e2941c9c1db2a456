/*
 * Sends a ProductRightsRequest, whose data is a raw JSONObject, and reads the reply only as the
 * plain BaseResponse with no extra fields.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.ProductRightsRequest;
import net.fennora.carman.common.httpapi.response.BaseResponse;

/**
 * The backend's "product-rights" api.
 */
public class ProductRightsHttp extends HttpApiBase<ProductRightsRequest, BaseResponse> {

    @Override
    public String getApiName() {
        return "product-rights";
    }

    /**
     * Passes the reply class explicitly because the generic argument is erased at runtime.
     */
    @Override
    protected Class<BaseResponse> getClazz() {
        return BaseResponse.class;
    }
}
