/*
 * Receives the reply to the cancel_subscription request sent by MemberCenterLayer; a success casts
 * the body to ProductResponse and opens the layer's cancel-subscription notice through
 * ThreadUtils.runOnMainThread, while a failure is only logged.
 */
package app.layer2;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.response.ProductResponse;
import net.fennora.carman.utils.L;

class CancelSubscriptionListener implements HttpApiBase.JsonHttpResponseListener {

    final MemberCenterLayer layer;

    CancelSubscriptionListener(MemberCenterLayer memberCenterNewLayer) {
        this.layer = memberCenterNewLayer;
    }

    public void handleSuccess(ProductResponse body, String message) {
        ThreadUtils.runOnMainThread(layer::showCancelSubscriptionDialog);
    }

    @Override
    public void onFailure(Throwable e, String message) {
        L.d("MemberCenterNewLayer", "cancelSubscription failed:" + message);
    }

    @Override
    public void onSuccess(Object body, String message) {
        // The cast throws ClassCastException if the delivered body is not a ProductResponse.
        handleSuccess((ProductResponse) body, message);
    }
}
