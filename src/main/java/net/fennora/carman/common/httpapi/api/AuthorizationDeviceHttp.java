/*
 * Posts an AuthorizationDeviceRequest to the "authorization-device" api and reads the reply into
 * AuthorizationDeviceResponse.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.AuthorizationDeviceRequest;
import net.fennora.carman.common.httpapi.response.AuthorizationDeviceResponse;

/**
 * The backend's "authorization-device" api.
 */
public class AuthorizationDeviceHttp extends HttpApiBase<AuthorizationDeviceRequest, AuthorizationDeviceResponse> {

    @Override
    public String getApiName() {
        return "authorization-device";
    }

    @Override
    protected Class<AuthorizationDeviceResponse> getClazz() {
        // Passed to HttpApiBase as the type the reply is read into.
        return AuthorizationDeviceResponse.class;
    }
}
