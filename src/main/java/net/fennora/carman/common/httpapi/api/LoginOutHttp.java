/*
 * Pairs LoginOutReqeust with the general CommonResponse reply on the shared HTTP base, under a
 * fixed endpoint name.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.LoginOutReqeust;
import net.fennora.carman.common.httpapi.response.CommonResponse;

/**
 * The backend's "logout" api.
 */
public class LoginOutHttp extends HttpApiBase<LoginOutReqeust, CommonResponse> {

    @Override
    public String getApiName() {
        return "logout";
    }

    /**
     * Passes the reply class explicitly because the generic argument is erased at runtime.
     */
    @Override
    protected Class<CommonResponse> getClazz() {
        return CommonResponse.class;
    }
}
