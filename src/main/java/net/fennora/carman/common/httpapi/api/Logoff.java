/*
 * Takes Object as its request type, so no request class fixes the body's shape; replies are read
 * as CommonResponse.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.response.CommonResponse;

/**
 * The backend's "logoff" api.
 */
public class Logoff extends HttpApiBase<Object, CommonResponse> {

    @Override
    public String getApiName() {
        return "logoff";
    }

    @Override
    protected Class<CommonResponse> getClazz() {
        return CommonResponse.class;
    }
}
