/*
 * Sends a Vm2UploadRequest, with problem details and an image URL, and reads the reply only as the
 * general CommonResponse.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.Vm2UploadRequest;
import net.fennora.carman.common.httpapi.response.CommonResponse;

/**
 * The backend's "upload-vm2" api.
 */
public class UploadVm2Http extends HttpApiBase<Vm2UploadRequest, CommonResponse> {

    @Override
    public String getApiName() {
        return "upload-vm2";
    }

    /**
     * Passes the reply class explicitly because the generic argument is erased at runtime.
     */
    @Override
    protected Class<CommonResponse> getClazz() {
        return CommonResponse.class;
    }
}
