/*
 * Handles the check_subscription_status reply for LogoffLayer. Each path first dismisses the
 * loading indicator. A success opens the logoff confirmation, and a JsonHttpResponseException with
 * code 3044 opens the failure notice; both dialogs are posted to the main thread.
 */
package app.layer2;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.response.ProductResponse;

import authorization.PayUtils;

class LogoffRequestListener implements HttpApiBase.JsonHttpResponseListener {

    final LogoffLayer layer;

    LogoffRequestListener(LogoffLayer layer) {
        this.layer = layer;
    }

    public void handleSuccess(ProductResponse body, String message) {
        PayUtils.dismissLoading();
        ThreadUtils.runOnMainThread(layer::showLogoffConfirmDialog);
    }

    @Override
    public void onFailure(Throwable e, String message) {
        PayUtils.dismissLoading();
        // Any other failure, including errors that are not JsonHttpResponseException, shows no
        // dialog.
        if (e instanceof HttpApiBase.JsonHttpResponseException) {

            int code = ((HttpApiBase.JsonHttpResponseException) e).getCode();
            if (code == 3044) {
                ThreadUtils.runOnMainThread(layer::showLogoffFailedDialog);
            }
        }
    }

    @Override
    public void onSuccess(Object body, String message) {
        handleSuccess((ProductResponse) body, message);
    }
}
