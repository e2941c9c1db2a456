/*
 * Sends a MotorLegalCopyRequest, which holds only a model_id, and reads the reply as a
 * MotorLegalCopyResponse, under a fixed endpoint name.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.MotorLegalCopyRequest;
import net.fennora.carman.common.httpapi.response.MotorLegalCopyResponse;

/**
 * The backend's "motor-legal-copy" api.
 */
public class MotorLegalCopyHttp extends HttpApiBase<MotorLegalCopyRequest, MotorLegalCopyResponse> {

    @Override
    public String getApiName() {
        return "motor-legal-copy";
    }

    /**
     * Passes the reply class explicitly because the generic argument is erased at runtime.
     */
    @Override
    protected Class<MotorLegalCopyResponse> getClazz() {
        return MotorLegalCopyResponse.class;
    }
}
