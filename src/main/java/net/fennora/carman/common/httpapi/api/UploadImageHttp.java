/*
 * Sends an UploadImageRequest that holds only an action_name, and reads the reply as an
 * UploadImageResponse, under a fixed endpoint name.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.UploadImageRequest;
import net.fennora.carman.common.httpapi.response.UploadImageResponse;

/**
 * The backend's "upload-image" api.
 */
public class UploadImageHttp extends HttpApiBase<UploadImageRequest, UploadImageResponse> {

    @Override
    public String getApiName() {
        return "upload-image";
    }

    /**
     * Passes the reply class explicitly because the generic argument is erased at runtime.
     */
    @Override
    protected Class<UploadImageResponse> getClazz() {
        return UploadImageResponse.class;
    }
}
