/*
 * Lets a host app receive the backend's rights, function and order answers. createCallback wraps
 * this loader in an HttpResponseCallback that turns each raw response into its result type and
 * forwards it with the server's text.
 */
package app.links;

import net.fennora.carman.common.HttpResponseCallback;
import net.fennora.carman.common.httpapi.response.AcquireRightResponse;
import net.fennora.carman.common.httpapi.response.GetDeviceFunctionResponse;
import net.fennora.carman.common.httpapi.response.OrderListResponse;

import results.FunctionListResult;
import results.OrderListResult;
import results.RightsResult;

/**
 * The host app's listener for rights, functions and orders in an SDK build. createCallback hands
 * the backend's HTTP answers on to it.
 */
public interface RightsLoader {
    void onRightsAcquired(RightsResult result, String message);

    void onRightsError(int code, String message);

    void onFunctionList(FunctionListResult result, String message);

    void onOrderList(OrderListResult result, String message);

    void onRightsLoaded(RightsResult result, String message);

    void onLoadError(int code, String message);

    default HttpResponseCallback createCallback() {
        // Inside the anonymous callback, this would mean the callback itself, so the loader is
        // captured first and every forward calls the host's methods.
        RightsLoader loader = this;
        return new HttpResponseCallback() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                loader.onLoadError(errorCode, errorMessage);
            }

            @Override
            public void onOrderListLoaded(OrderListResponse response, String info) {
                loader.onOrderList(new OrderListResult(response), info);
            }

            @Override
            public void onDeviceFunctionLoaded(GetDeviceFunctionResponse response, String info) {
                loader.onFunctionList(new FunctionListResult(response), info);
            }

            @Override
            public void onError(int errorCode, String description) {
                loader.onRightsError(errorCode, description);
            }

            @Override
            public void onRightAcquired(AcquireRightResponse rightResponse, String info) {
                loader.onRightsAcquired(new RightsResult(rightResponse), info);
            }

            // A failed acquisition still carries a response, so it is wrapped and handed to
            // onRightsLoaded. onRightsError is reached only from onError, and onLoadError only
            // from onFailure.
            @Override
            public void onRightAcquireFailed(AcquireRightResponse rightResponse, String info) {
                loader.onRightsLoaded(new RightsResult(rightResponse), info);
            }
        };
    }
}
