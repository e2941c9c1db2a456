/*
 * Sends a SpecialTrialRequest that holds only an action_name, and reads the reply as a
 * SpecialTrialResponse, under a fixed endpoint name.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.SpecialTrialRequest;
import net.fennora.carman.common.httpapi.response.SpecialTrialResponse;

/**
 * The backend's "special-trial" api.
 */
public class SpecialTrialHttp extends HttpApiBase<SpecialTrialRequest, SpecialTrialResponse> {

    @Override
    public String getApiName() {
        return "special-trial";
    }

    /**
     * Passes the reply class explicitly because the generic argument is erased at runtime.
     */
    @Override
    protected Class<SpecialTrialResponse> getClazz() {
        return SpecialTrialResponse.class;
    }
}
