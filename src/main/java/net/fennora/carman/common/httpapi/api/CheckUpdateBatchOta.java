/*
 * Posts a CheckUpdateBatchOtaRequest to the "check-update-batch" api and reads the reply into
 * CheckUpdateBatchOtaResponse.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.CheckUpdateBatchOtaRequest;
import net.fennora.carman.common.httpapi.response.CheckUpdateBatchOtaResponse;

/**
 * The backend's "check-update-batch" api.
 */
public class CheckUpdateBatchOta extends HttpApiBase<CheckUpdateBatchOtaRequest, CheckUpdateBatchOtaResponse> {

    @Override
    public String getApiName() {
        return "check-update-batch";
    }

    @Override
    protected Class<CheckUpdateBatchOtaResponse> getClazz() {
        // Passed to HttpApiBase as the reply's target type.
        return CheckUpdateBatchOtaResponse.class;
    }
}
