/*
 * Requests the "white-app-list" api with an untyped body and reads the reply into
 * WhiteAppListResponse.
 */
package net.fennora.carman.common.httpapi;

import net.fennora.carman.common.httpapi.response.WhiteAppListResponse;

/**
 * The backend's "white-app-list" api.
 */
public class WhiteAppListHttp extends HttpApiBase<Object, WhiteAppListResponse> {

    @Override
    public String getApiName() {
        return "white-app-list";
    }

    @Override
    protected Class<WhiteAppListResponse> getClazz() {
        // The class HttpApiBase gets for reading the reply.
        return WhiteAppListResponse.class;
    }
}
