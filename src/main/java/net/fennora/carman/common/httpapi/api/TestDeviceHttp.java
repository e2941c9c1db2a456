/*
 * Reuses MotoDeviceRequest, the same body as MotoDeviceHttp, but sends it to a different endpoint
 * and reads the reply as TestDevicesResponse.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.MotoDeviceRequest;
import net.fennora.carman.common.httpapi.response.TestDevicesResponse;

/**
 * The backend's "test-device" api.
 */
public class TestDeviceHttp extends HttpApiBase<MotoDeviceRequest, TestDevicesResponse> {

    @Override
    public String getApiName() {
        return "test-device";
    }

    /**
     * Passes the reply class explicitly because the generic argument is erased at runtime.
     */
    @Override
    protected Class<TestDevicesResponse> getClazz() {
        return TestDevicesResponse.class;
    }
}
