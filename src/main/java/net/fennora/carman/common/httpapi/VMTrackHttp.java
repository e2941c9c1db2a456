/*
 * Posts a VmTrackRequest to the "vm-track" api with no reply class.
 */
package net.fennora.carman.common.httpapi;

import net.fennora.carman.common.httpapi.request.VmTrackRequest;

/**
 * The backend's "vm-track" api.
 */
public class VMTrackHttp extends HttpApiBase<VmTrackRequest, Object> {

    @Override
    public String getApiName() {
        return "vm-track";
    }

    @Override
    protected Class<Object> getClazz() {
        // No reply class is given, as with the other untyped calls here.
        return null;
    }
}
