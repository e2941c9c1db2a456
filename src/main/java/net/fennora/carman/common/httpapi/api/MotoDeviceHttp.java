/*
 * Sends MotoDeviceRequest, a device's hardware and Bluetooth identifiers, and reads the reply as a
 * MotoProductsListResponse rather than a single device.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.MotoDeviceRequest;
import net.fennora.carman.common.httpapi.response.MotoProductsListResponse;

/**
 * The backend's "moto-device" api.
 */
public class MotoDeviceHttp extends HttpApiBase<MotoDeviceRequest, MotoProductsListResponse> {

    @Override
    public String getApiName() {
        return "moto-device";
    }

    /**
     * Passes the reply class explicitly because the generic argument is erased at runtime.
     */
    @Override
    protected Class<MotoProductsListResponse> getClazz() {
        return MotoProductsListResponse.class;
    }
}
