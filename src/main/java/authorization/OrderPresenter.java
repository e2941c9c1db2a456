/*
 * Sends purchase and subscription requests to the payment backend. createPayOrder registers a
 * Google purchase as an order and, outside twin space, asks the server to verify it under the
 * returned order number. createPayOrderByMoto2 registers an order through a separate endpoint
 * while showing a loading dialog. queryExpiredDate fetches the subscription state, stores it
 * through MapboxPresenter.saveVipStatus using parseExpiredTime, and reports the outcome through
 * ExpiredDateCallback.
 */
package authorization;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.ExpiredDateHttp;
import net.fennora.carman.common.httpapi.api.PayOrderHttp;
import net.fennora.carman.common.httpapi.api.ProductHttp;
import net.fennora.carman.common.httpapi.model.GoogleOrder;
import net.fennora.carman.common.httpapi.request.ExpiredDateRequest;
import net.fennora.carman.common.httpapi.request.PayOrderRequest;
import net.fennora.carman.common.httpapi.request.ProductRequest;
import net.fennora.carman.common.httpapi.response.ExpiredDateResponse;
import net.fennora.carman.common.httpapi.response.PayOrderResponse;
import net.fennora.carman.common.httpapi.response.ProductResponse;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;

public abstract class OrderPresenter {

    /**
     * @param googleOrder @param isTwinSpace true:使用twin space的创订单
     */
    public static void createPayOrder(final int leftRetryCount,
                                      final GoogleOrder googleOrder,
                                      final PayCallback callback,
                                      final boolean isTwinSpace) {

        // Twin space orders go to the "twin-space" URL with their own action name and skip
        // verification. Other orders use "create_order" and are verified on success.
        ProductHttp productHttp = new ProductHttp();

        ProductRequest productRequest = new ProductRequest();
        if (isTwinSpace){
            productHttp.setRequestUrl("twin-space");
            productRequest.setAction_name("android_create_order");
        }else {
            productRequest.setAction_name("create_order");
        }
        productRequest.setData(googleOrder);
        productHttp.setBody(productRequest);

        productHttp.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<ProductResponse>() {

            @Override
            public void onSuccess(ProductResponse result, String authToken) {
                L.cd("OrderPresenter", "createPayOrder success");

                if (!isTwinSpace) {
                    // verifyOrder writes the server's order number into googleOrder, changing the
                    // caller's object.
                    verifyOrder(googleOrder, result.getMideto_order_no());
                }

                if (callback != null) {
                    callback.onSuccess2();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                L.cd("OrderPresenter", "createPayOrder failed, retry count is: " + leftRetryCount);

                // retry if necessary
                if (leftRetryCount > 0) {
                    // Each retry recurses with one fewer attempt and a null callback, so only the
                    // first call reports to the caller; leftRetryCount 2 allows up to three
                    // requests. The caller's onFailure2 runs right away, before any retry
                    // finishes.
                    createPayOrder(leftRetryCount - 1, googleOrder, null, isTwinSpace);
                }

                if (callback != null) {
                    callback.onFailure2();
                }
            }
        });

        productHttp.post();
    }

    public static void createPayOrderByMoto2(final GoogleOrder googleOrder,final PayCallback callback) {
        L.d("OrderPresenter", "createPayOrderByMoto() googleOrder:  " + GsonUtils.toJson(googleOrder));
        PayUtils.showLoading();

        HttpApiBase<PayOrderRequest, PayOrderResponse> payOrderHttp = new PayOrderHttp();

        PayOrderRequest request = new PayOrderRequest();
        request.setAction_name("create_order");
        request.setData(googleOrder);

        payOrderHttp.setBody(request);

        payOrderHttp.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<PayOrderResponse>() {
            @Override
            public void onSuccess(PayOrderResponse result, String authToken) {
                PayUtils.dismissLoading();
                // Both outcomes are posted to the main thread. callback must not be null, because
                // the method reference is bound, and throws, before posting.
                ThreadUtils.runOnMainThread(callback::onSuccess2);
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                PayUtils.dismissLoading();
                ThreadUtils.runOnMainThread(callback::onFailure2);
            }
        });

        payOrderHttp.post();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns epoch
     * milliseconds. A null, malformed or unparsable string returns 0. A new SimpleDateFormat is
     * made per call because that class is not thread-safe to share.
     */
    public static long parseExpiredTime(String expired_date) {
        long timeValue = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(expired_date);
            if (date != null) {
                timeValue = date.getTime();
            }
            L.d("OrderPresenter", "expired time is:" + timeValue);
            return timeValue;
        } catch (Exception e) {
            L.e("OrderPresenter", e);
            return timeValue;
        }
    }

    public static void queryExpiredDate(final ExpiredDateCallback callback) {
        HttpApiBase<ExpiredDateRequest, ExpiredDateResponse> expiredDateHttp = new ExpiredDateHttp();

        ExpiredDateRequest expiredDateRequest = new ExpiredDateRequest();
        expiredDateRequest.setAction_name("expired_date");
        expiredDateHttp.setBody(expiredDateRequest);

        expiredDateHttp.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<ExpiredDateResponse>() {
            @Override
            public void onSuccess(ExpiredDateResponse result, String authToken) {
                // Status is saved before the callback runs, so a callback that checks isVipValid
                // sees the new value. 0 leads to onInvalid and 1 to onValid with the remaining
                // days. Any other value goes to onUnknownStatus; this includes -1, which
                // isVipBanned reads as a ban.
                ThreadUtils.runOnMainThread(() -> {
                    int isValid = result.getIs_valid();
                    MapboxPresenter.saveVipStatus(isValid, parseExpiredTime(result.getExpired_date()));
                    if (isValid == 0) {
                        callback.onInvalid();
                    } else if (isValid == 1) {
                        callback.onValid(result.getExpired_days());
                    } else {
                        callback.onUnknownStatus();
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                // Unlike onSuccess, this runs on the HTTP callback thread and leaves the stored
                // VIP status unchanged.
                callback.onQueryFailed();
            }
        });

        expiredDateHttp.post();
    }

    /**
     * No listener is attached, so verification results are neither logged nor reported.
     */
    private static void verifyOrder(final GoogleOrder googleOrder, final String midetoOrderNo) {
        HttpApiBase<ProductRequest, ProductResponse> verifyOrder = new ProductHttp();

        ProductRequest verifyRequest = new ProductRequest();
        verifyRequest.setAction_name("android_verify_order");

        googleOrder.setOrder_no(midetoOrderNo);
        verifyRequest.setData(googleOrder);
        verifyOrder.setBody(verifyRequest);
        verifyOrder.post();
    }

    public interface PayCallback {
        void onSuccess2();
        void onFailure2();
    }

    public interface ExpiredDateCallback {
        /**
         * daysLeft is the server's expired_days value, passed through unchanged.
         */
        void onValid(int daysLeft);
        void onInvalid();
        void onUnknownStatus();
        void onQueryFailed();
    }
}
