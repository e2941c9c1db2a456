/*
 * Sends a PayOrderRequest, whose data is a GoogleOrder purchase record, and reads the reply as a
 * PayOrderResponse.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.PayOrderRequest;
import net.fennora.carman.common.httpapi.response.PayOrderResponse;

/**
 * The backend's "pay-order" api.
 */
public class PayOrderHttp extends HttpApiBase<PayOrderRequest, PayOrderResponse> {

    @Override
    public String getApiName() {
        return "pay-order";
    }

    /**
     * Passes the reply class explicitly because the generic argument is erased at runtime.
     */
    @Override
    protected Class<PayOrderResponse> getClazz() {
        return PayOrderResponse.class;
    }
}
