/*
 * Sends a RomDownloadRequest carrying a version code and SDK version as strings, and reads the
 * reply as a RomDownloadResponse.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.RomDownloadRequest;
import net.fennora.carman.common.httpapi.response.RomDownloadResponse;

/**
 * The backend's "rom-download" api.
 */
public class RomDownloadHttp extends HttpApiBase<RomDownloadRequest, RomDownloadResponse> {

    @Override
    public String getApiName() {
        return "rom-download";
    }

    /**
     * Passes the reply class explicitly because the generic argument is erased at runtime.
     */
    @Override
    protected Class<RomDownloadResponse> getClazz() {
        return RomDownloadResponse.class;
    }
}
