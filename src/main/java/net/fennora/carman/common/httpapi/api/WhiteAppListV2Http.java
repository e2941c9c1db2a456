/*
 * Takes Object as its request type, so no request class fixes the body, and reads the reply as a
 * WhiteAndBlackAppListResponse.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.response.WhiteAndBlackAppListResponse;

/**
 * The backend's "white-app-list-v2" api.
 */
public class WhiteAppListV2Http extends HttpApiBase<Object, WhiteAndBlackAppListResponse> {

    @Override
    public String getApiName() {
        return "white-app-list-v2";
    }

    /**
     * Passes the reply class explicitly because the generic argument is erased at runtime.
     */
    @Override
    protected Class<WhiteAndBlackAppListResponse> getClazz() {
        return WhiteAndBlackAppListResponse.class;
    }
}
