/*
 * Posts an ExpiredDateRequest to "expired-date" and reads the reply into ExpiredDateResponse.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.ExpiredDateRequest;
import net.fennora.carman.common.httpapi.response.ExpiredDateResponse;

/**
 * The backend's "expired-date" api.
 */
public class ExpiredDateHttp extends HttpApiBase<ExpiredDateRequest, ExpiredDateResponse> {

    @Override
    public String getApiName() {
        return "expired-date";
    }

    @Override
    protected Class<ExpiredDateResponse> getClazz() {
        // The reply's target type.
        return ExpiredDateResponse.class;
    }
}
