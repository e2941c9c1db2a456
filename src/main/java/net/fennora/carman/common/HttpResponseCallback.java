/*
 * Receives results of HTTP requests, with one callback per outcome: order lists, device functions,
 * right acquisition success or failure, plus generic failures and errors.
 */
package net.fennora.carman.common;

import net.fennora.carman.common.httpapi.response.AcquireRightResponse;
import net.fennora.carman.common.httpapi.response.GetDeviceFunctionResponse;
import net.fennora.carman.common.httpapi.response.OrderListResponse;

public interface HttpResponseCallback {
    /**
     * Default no-op, so implementers override it only when they want progress updates.
     */
    default void onProgress(Object httpState, String httpName) {

    }
    void onFailure(int errorCode, String errorMessage);
    void onOrderListLoaded(OrderListResponse response, String info);
    void onDeviceFunctionLoaded(GetDeviceFunctionResponse getDeviceFunctionResponse, String info);
    void onError(int errorCode, String description);
    void onRightAcquired(AcquireRightResponse rightResponse, String info);
    void onRightAcquireFailed(AcquireRightResponse rightResponse, String info);
}
