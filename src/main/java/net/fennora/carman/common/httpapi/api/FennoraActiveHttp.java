/*
 * Posts a FennoraActiveRequest to "fennora-active" with no reply class.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.FennoraActiveRequest;

/**
 * The backend's "fennora-active" api.
 */
public class FennoraActiveHttp extends HttpApiBase<FennoraActiveRequest, Object> {

    @Override
    public String getApiName() {
        return "fennora-active";
    }

    @Override
    protected Class<Object> getClazz() {
        // Null, so no reply type is given.
        return null;
    }
}
