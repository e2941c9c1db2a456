/*
 * Buys one subscription product through the Play Billing client and can replace an existing
 * subscription. queryProductDetails connects, stores the old purchase token and requests the
 * product's details; onProductDetailsResponse passes the first result to startPurchase, which
 * opens the purchase screen on the top activity. onPurchasesUpdated then acknowledges each
 * completed purchase that belongs to the current user, creates the pay order after acknowledgement
 * and reports the outcome. The shared instance keeps the client, connection flag, old token and a
 * single PayResultCallback that hears about queries, launches and purchases.
 */
package authorization;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.SplitMirrorUtils;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

/**
 * Play支付api
 */
public class PlayBillingApi implements PurchasesUpdatedListener, ProductDetailsResponseListener {

    /**
     * Created lazily by getInstance; volatile so that the double-checked lock there publishes a
     * fully built object.
     */
    private static volatile PlayBillingApi instance;
    private BillingClient billingClient;
    /**
     * Set from the setup result and cleared on disconnect; while it is true, connectBillingClient
     * runs its success task at once.
     */
    private boolean connected;
    private PayResultCallback callback;
    /**
     * Token of the subscription being replaced. It is written each time queryProductDetails
     * connects, so a null oldToken clears an earlier one, and startPurchase clears it after use,
     * so it applies to one launch only.
     */
    private String oldPurchaseToken;
    private boolean launchingFlow = false;

    private PlayBillingApi() {
    }

    public static PlayBillingApi getInstance() {
        if (instance == null) {
            synchronized (PlayBillingApi.class) {
                if (instance == null) {
                    instance = new PlayBillingApi();
                }
            }
        }
        return instance;
    }

    private String getUserId() {
        return SpUtil.getString(AppContext.getApplication(), "user_id", null);
    }

    /**
     * 确认商品
     * @param purchase 已购买的商品信息
     */
    private void handlePurchase(Purchase purchase) {
        if(billingClient == null)
            return;

        L.d("BillingClientApi", "handlePurchase:" + purchase);
        // Only purchases in the PURCHASED state that are not yet acknowledged go on; pending ones
        // are left for a later update.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                acknowledgePurchase(purchase);
            }
        }
    }

    private void acknowledgePurchase(final Purchase purchase) {
        if(billingClient == null)
            return;
        //确认前先判断支付ID是否属于当前用户，否则跳过确认逻辑
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        // A purchase whose account id differs from the stored user id is skipped, and no pay order
        // is created for it; a purchase with no identifiers at all is still acknowledged.
        if (accountIdentifiers != null) {
            String obfuscatedAccountId = accountIdentifiers.getObfuscatedAccountId();
            String userId = getUserId();
            if(!TextUtils.equals(obfuscatedAccountId, userId)) {
                L.w("BillingClientApi", "pay on other device, skip this order");
                return;
            }
            L.d("BillingClientApi", "pay on this device");
        }

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
                int responseCode = result.getResponseCode();
                String debugMessage = result.getDebugMessage();
                if (responseCode == BillingResponseCode.OK) {
                    L.d("BillingClientApi", "acknowledgePurchase success");
                    // The pay order is created only after a successful acknowledgement.
                    PayUtils.createPayOrder(purchase, true);
                } else {
                    L.e("BillingClientApi", "acknowledgePurchase fail:" + responseCode + ", reason" + debugMessage);
                }
            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

    /**
     * 连接Google服务
     * @param context 当前界面上下文
     * @param success 成功回调
     * @param fail 失败回调
     */
    public void connectBillingClient(Context context, final Runnable success, final Runnable fail) {
        // The client is built without automatic service reconnection; it is created from the first
        // context given and reused after that.
        if (billingClient == null) {
            // 初始化连接
            billingClient = BillingClient.newBuilder(context)
                    .setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        }
        if (connected) {
            // 已连接
            L.d("BillingClientApi", "BillingService is connected");
            if (success != null) {
                success.run();
            }
            return;
        }

        // 开始连接，回调结果
        BillingClientStateListener listener = new BillingClientStateListener() {
            // Exactly one of success or fail runs for each setup result; a later disconnect runs
            // neither.
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                connected = (billingResult.getResponseCode() == BillingResponseCode.OK);
                if (connected) {
                    L.d("BillingClientApi", "onBillingSetupFinished success");
                    if (success != null) {
                        success.run();
                    }
                } else {
                    L.d("BillingClientApi", "onBillingSetupFinished fail:" +
                            billingResult.getResponseCode() + ", reason:" +
                            billingResult.getDebugMessage());
                    if (fail != null) {
                        fail.run();
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                L.w("BillingClientApi", "onBillingServiceDisconnected");
                connected = false;
            }
        };
        billingClient.startConnection(listener);
    }

    /**
     * 查询商品信息
     * @param context 当前界面的上下文
     * @param productCode 商品标识
     */
    public void queryProductDetails(Context context, @NonNull String productCode, String oldToken) {
        // The product is queried as a subscription (SUBS), one id per call.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productCode)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());

        QueryProductDetailsParams setqueryProductDetailsParams =
                QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        connectBillingClient(context, () -> {
            if(billingClient == null) {
                L.e("BillingClientApi", "billingClient is null");
                return;
            }
            L.d("BillingClientApi", "queryProductDetailsAsync: " + productCode);
            // Stored only once connected, just before the query whose result leads to
            // startPurchase.
            oldPurchaseToken = oldToken;
            billingClient.queryProductDetailsAsync(setqueryProductDetailsParams, PlayBillingApi.this);
        }, () -> {
            // A connection failure reaches the caller as "no products".
            if(callback != null)
                callback.onProductsQueried(false);
        });
    }

    /**
     * 开始购买
     * @param details 商品信息
     */
    private void startPurchase(ProductDetails details) {
        // Connects again using the application context; when the client is still connected, this
        // task runs within the call.
        connectBillingClient(AppContext.getApplication(), () -> {
            if (billingClient == null)
                return;
            // The flow needs the topmost activity from the app's stack. Nothing is launched when
            // there is no such activity or the user has no login token, and these early returns
            // call no callback.
            Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
            if (activity == null) {
                L.e("BillingClientApi", "current activity is null");
                return;
            }
            String token = Accounts.getToken(activity);
            if (TextUtils.isEmpty(token)) {
                L.e("BillingClientApi", "app not login");
                return;
            }

            if (activity instanceof BaseActivity) {
                // showLoading is posted to the UI thread; onPurchasesUpdated hides it again.
                activity.runOnUiThread(() -> ((BaseActivity) activity).showLoading());
            }

            List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
            String offerToken = "";
            // Uses the first offer of the subscription; when there are no offers the token stays
            // "".
            if(offers != null && !offers.isEmpty()) {
                offerToken = offers.get(0).getOfferToken();
            }
            L.d("BillingClientApi", "offerToken: " + offerToken);

            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(details)
                            .setOfferToken(offerToken)
                            .build()
            );
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                            .setObfuscatedAccountId(getUserId())
                            .setProductDetailsParamsList(productDetailsParamsList);

            //升级，需要设置旧的支付token
            Map<String, String> payExt = new HashMap<>();
            payExt.put("product", details.getProductId());
            if (!TextUtils.isEmpty(oldPurchaseToken)) {
                L.d("BillingClientApi", "upgrade purchase, old token is: " + oldPurchaseToken);
                // Replacement charges a prorated price against the stored old token. The field is
                // cleared right after, so a later plain purchase does not become an upgrade.
                builder.setSubscriptionUpdateParams(
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldPurchaseToken(oldPurchaseToken)
                                .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_PRORATED_PRICE)
                                .build());
                oldPurchaseToken = null;
                payExt.put("type", "upgrade");
            } else {
                payExt.put("type", "pay");
            }
            // Analytics receive the product id and a type of "upgrade" or "pay".
            AnalyticsTracker.onAction(NewMotion.PAY.value, payExt);

            // The response code covers only opening the purchase screen; the purchase result
            // arrives in onPurchasesUpdated.
            int response = billingClient.launchBillingFlow(activity, builder.build()).getResponseCode();
            if (response == BillingResponseCode.OK) {
                L.d("BillingClientApi", "launchBillingFlow success");
                launchingFlow = true;
                if (callback != null) {
                    callback.onLaunchResult(true);
                }
            } else {
                L.w("BillingClientApi", "launchBillingFlow failed:" + response);
                if (callback != null) {
                    callback.onLaunchResult(false);
                }
            }
        }, () -> {
            if (callback != null) {
                callback.onLaunchResult(false);
            }
        });
    }

    public void setPayCallback(PayResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {
        List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
        boolean success = false;
        // Starts the purchase for the first product only. Because the client is normally still
        // connected at this point, startPurchase runs inline, and onLaunchResult reaches the
        // callback before onProductsQueried.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && !productDetailsList.isEmpty()) {
            L.d("BillingClientApi", "onProductDetailsResponse: " + productDetailsList.size());
            success = !productDetailsList.isEmpty();
            if (success) {
                startPurchase(productDetailsList.get(0));
            }
        } else {
            L.w("BillingClientApi", "onProductDetailsResponse error:" +
                    billingResult.getResponseCode() + ", reason:" + billingResult.getDebugMessage());
        }
        if (callback != null) {
            callback.onProductsQueried(success);
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        L.d("BillingClientApi", "onPurchasesUpdated, mLaunchBillingFlow is: " + launchingFlow);
        boolean success = false;
        // Cleared on every update, whatever its result.
        launchingFlow = false;

        // Hides the loading state shown by startPurchase when the top activity is a BaseActivity.
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        }
        int responseCode = billingResult.getResponseCode();
        // An OK result with a null list falls to the failure branch. Each branch hands its own
        // state string to SplitMirrorUtils.moveToBackground.
        if (responseCode == BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
            SplitMirrorUtils.moveToBackground("PURCHASE_SUCCESS");
            // Success means the flow reported OK, even if acknowledgement is later skipped or
            // fails.
            success = true;
        } else if (responseCode == BillingResponseCode.USER_CANCELED) {
            L.d("BillingClientApi", "user cancelling the purchase flow");
            PayUtils.showToast(R.string.toast_cancel_pay);
            SplitMirrorUtils.moveToBackground("PURCHASE_CANCEL");
        } else {
            //支付失败
            L.w("BillingClientApi", "onPurchasesUpdated error:" + responseCode);
            SplitMirrorUtils.moveToBackground("PURCHASE_FAILED");
        }
        if (callback != null) {
            callback.onPurchaseResult(success);
        }
    }

    /**
     * 回调接口
     */
    public interface PayResultCallback {
        /**
         * Called with false when the connection or the query fails, and with true when details
         * were found.
         */
        void onProductsQueried(boolean hasProducts);
        /**
         * True only when the purchase update was OK and carried a purchase list.
         */
        void onPurchaseResult(boolean purchaseSuccess);
        /**
         * Reports whether the purchase screen was opened.
         */
        void onLaunchResult(boolean launchSuccess);
    }
}
