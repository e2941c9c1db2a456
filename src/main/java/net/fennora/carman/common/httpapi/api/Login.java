/*
 * Pairs LoginRequest with LoginResponse on the shared HTTP base, naming the endpoint by a constant
 * string.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.LoginRequest;
import net.fennora.carman.common.httpapi.response.LoginResponse;

/**
 * The backend's "login" api.
 */
public class Login extends HttpApiBase<LoginRequest, LoginResponse> {

    @Override
    public String getApiName() {
        return "login";
    }

    /**
     * Generic type arguments are erased at runtime, so the reply class is handed over explicitly.
     */
    @Override
    protected Class<LoginResponse> getClazz() {
        return LoginResponse.class;
    }
}
