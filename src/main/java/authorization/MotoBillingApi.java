/*
 * Sells one-time in-app products through the Play Billing client. querySkuDetails picks a set of
 * product ids by pay type and fetches their details, which reach the registered SkuDetailsCallback
 * sorted into a fixed order. launchPurchaseFlow then opens the purchase screen for one chosen
 * product. Completed purchases, whether they come to onPurchasesUpdated or are found later by
 * queryPurchases through QueryPurchasesListener, are consumed and then reported to PayUtils with a
 * function id looked up in the product list from the last launch. The shared instance holds the
 * client, connection flag, callback and that list, and each entry point goes through
 * connectBillingClient first.
 */
package authorization;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.httpapi.model.MotoProductEntity;
import net.fennora.carman.ParameterTask;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

/**
 * Google支付api
 */
public class MotoBillingApi implements PurchasesUpdatedListener, ProductDetailsResponseListener {

    /**
     * Created lazily by getInstance; volatile so that the double-checked lock there publishes a
     * fully built object to other threads.
     */
    private static volatile MotoBillingApi instance;
    //月
    public static String monthGoodsId;
    //季
    public static String quarterGoodsId;
    //试用
    public static String trialGoodsId;
    //团队版
    public static String teamGoodsId;
    //导航 - 月
    public static String naviMonthGoodsId;
    //导航 - 季
    public static String naviQuarterGoodsId;
    //导航 - 试用
    public static String naviTrialGoodsId;
    //团队版 - 月
    public static String teamMonthGoodsId;
    //团队版 - 季
    public static String teamQuarterGoodsId;
    //团队版 - 试用
    public static String teamTrialGoodsId;

    /**
     * Built on the first connectBillingClient call and reused after that; every method that uses
     * it returns early while it is still null.
     */
    private BillingClient billingClient;
    /**
     * Follows the latest setup result and is cleared by the disconnect callback; while it is true,
     * connectBillingClient runs its task at once instead of starting a new connection.
     */
    private boolean connected;
    private SkuDetailsCallback skuDetailsCallback;
    /**
     * Product list from the last launchPurchaseFlow call, kept so that consumePurchase can map a
     * bought product id to a function id. It is set to null when the launch fails, when the user
     * cancels or when the purchase update reports an error, and after that lookups give "".
     */
    private List<MotoProductEntity> pendingProducts;
    /**
     * Display order for detail lists: trial, month and quarter for the base, team and navi groups,
     * in that order; a product's index in this list is its sort key.
     */
    private static final List allProductIds;

    // 按照商品ID调整显示顺序
    private final Comparator productIdComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByProductOrder((ProductDetails) o1, (ProductDetails) o2);
        }

        public int compareByProductOrder(ProductDetails productDetails1, ProductDetails productDetails2) {
            // Sorts ascending by position in allProductIds, e.g. month (index 1) against quarter
            // (index 2) gives 1 - 2 = -1, so month comes first; an id not in the list has index -1
            // and sorts ahead of every listed id.
            return allProductIds.indexOf(productDetails1.getProductId()) - allProductIds.indexOf(productDetails2.getProductId());
        }
    };

    static {
        // The ids depend on the build flavor reported by Config; if neither branch matches, every
        // id stays null and allProductIds holds nine nulls.
        if (Config.isMoto()) {
            monthGoodsId = "cloud_pine_goods_month";
            quarterGoodsId = "cloud_pine_goods_quarter";
            trialGoodsId = "cloud_pine_goods_trial";
            teamGoodsId = "cloud_pine_team_goods";
            naviMonthGoodsId = "cloud_pine_navi_goods_month";
            naviQuarterGoodsId = "cloud_pine_navi_goods_quarter";
            naviTrialGoodsId = "cloud_pine_navi_goods_trial";
            teamMonthGoodsId = "cloud_pine_team_goods_month";
            teamQuarterGoodsId = "cloud_pine_team_goods_quarter";
            teamTrialGoodsId = "cloud_pine_team_goods_trial";
        } else if (Config.isMotoEasyride()) {
            monthGoodsId = "mideto_ride_goods_month";
            quarterGoodsId = "mideto_ride_goods_quarter";
            trialGoodsId = "mideto_ride_goods_trial";
            teamGoodsId = "mideto_ride_team_goods";
            naviMonthGoodsId = "mideto_ride_navi_goods_month";
            naviQuarterGoodsId = "mideto_ride_navi_goods_quarter";
            naviTrialGoodsId = "mideto_ride_navi_goods_trial";
            teamMonthGoodsId = "mideto_ride_team_goods_month";
            teamQuarterGoodsId = "mideto_ride_team_goods_quarter";
            teamTrialGoodsId = "mideto_ride_team_goods_trial";
        }
        // Filled after the branch so that it captures whichever ids were just assigned.
        allProductIds = new ArrayList();
        allProductIds.add(trialGoodsId);
        allProductIds.add(monthGoodsId);
        allProductIds.add(quarterGoodsId);
        allProductIds.add(teamTrialGoodsId);
        allProductIds.add(teamMonthGoodsId);
        allProductIds.add(teamQuarterGoodsId);
        allProductIds.add(naviTrialGoodsId);
        allProductIds.add(naviMonthGoodsId);
        allProductIds.add(naviQuarterGoodsId);
    }

    private MotoBillingApi() {
    }

    private void clearPendingProducts() {
        pendingProducts = null;
    }

    public static MotoBillingApi getInstance() {
        if (instance == null) {
            synchronized (MotoBillingApi.class) {
                if (instance == null) {
                    instance = new MotoBillingApi();
                }
            }
        }
        return instance;
    }

    private String getUserId() {
        // Reads the stored login id from shared preferences, defaulting to null;
        // launchPurchaseFlow refuses to start a purchase when this is empty.
        return SpUtil.getString(AppContext.getApplication(), "user_id", null);
    }

    /**
     * 消费商品
     *
     * @param purchase 已购买的商品信息
     */
    final void consumePurchase(Purchase purchase) {
        // Nothing can be consumed before connectBillingClient has built the client.
        if (billingClient == null)
            return;

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        // A purchase without account identifiers is neither consumed nor reported.
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers == null) {
            L.e("BillingClientByMotoApi", "accountIdentifiers is null");
            return;
        }
        L.d("BillingClientByMotoApi", "obfuscatedProfileId: " + accountIdentifiers.getObfuscatedProfileId());
        L.e("BillingClientByMotoApi", "purchase = " + GsonUtils.toJson(purchase));
        L.e("BillingClientByMotoApi", "purchase.getProducts() = " + GsonUtils.toJson(purchase.getProducts()));
        // Only the first product of a purchase is used to find the function id, so a purchase with
        // an empty product list stops here.
        if (purchase.getProducts().isEmpty()) return;
        // 查找购买项对应的功能包id
        String functionId = findFunctionId(purchase.getProducts().get(0), pendingProducts);

        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                // The pay order is created only after the consume succeeds, and it uses the
                // function id captured before the async call, so later changes to pendingProducts
                // do not affect it.
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    L.d("BillingClientByMotoApi", "consume purchase success");
                    PayUtils.createPayOrderByMoto(purchase, functionId);
                } else {
                    L.e("BillingClientByMotoApi", "consume purchase failed: " + billingResult.getDebugMessage());
                }
            }
        };
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    /**
     * Scans the entities in list order, and each entity's product ids, returning the first entity
     * whose ids include productId. The function id is turned into text by string concatenation, so
     * 12 becomes "12". Returns "" for a null list or when nothing matches.
     */
    private String findFunctionId(String productId, List<MotoProductEntity> productEntities) {
        if (productEntities == null) {
            // 没有商品列表则返回空id
            L.e("BillingClientByMotoApi", "parseFunctionId  json = null");
            return "";
        }

        for (MotoProductEntity motoProductEntity : productEntities) {
            for (MotoProductEntity.ProductId productId1 : motoProductEntity.getProduct_ids()) {
                if (TextUtils.equals(productId, productId1.getProduct_id())) {
                    return motoProductEntity.getFunction_id() + "";
                }
            }
        }
        return "";
    }

    /**
     * 开始购买
     * @param activity 当前界面
     * @param details 商品数据
     * @param products 商品列表数据
     */
    public void launchPurchaseFlow(Activity activity, ProductDetails details, List<MotoProductEntity> products) {
        // Stored before connecting so that the purchase callbacks can find it even though the flow
        // starts asynchronously.
        pendingProducts = products;
        connectBillingClient(activity, () -> {
            if (billingClient == null)
                return;

            // Passed as the account id of the flow, so the purchase carries the logged-in user's
            // id.
            String userIdentifier = getUserId();
            if (TextUtils.isEmpty(userIdentifier)) {
                // 账号信息为空，这里不允许继续购买
                L.e("BillingClientByMotoApi", "user id is null, check login status");
                return;
            }

            CopyOnWriteArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new CopyOnWriteArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(details)
                            .build()
            );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(userIdentifier)
                    .build();

            // Only the immediate launch result is checked here; the actual purchase outcome
            // arrives later in onPurchasesUpdated.
            int response = billingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode();
            if (response == BillingResponseCode.OK) {
                L.d("BillingClientByMotoApi", "launchBillingFlow success");
            } else {
                L.w("BillingClientByMotoApi", "launchBillingFlow failed:" + response);
                // A failed launch produces no purchase, so the product list is dropped.
                clearPendingProducts();
            }
        });
    }

    /**
     * 初始化连接并注册监听
     * @param context 上下文
     * @param onReady 准备完毕回调
     */
    public void connectBillingClient(Context context, final Runnable onReady) {
        // The client registers this object as its purchase listener, allows pending one-time
        // purchases and turns on automatic service reconnection; it is built from the first
        // context passed in and is never rebuilt.
        if (billingClient == null) {
            // 初始化连接
            billingClient = BillingClient.newBuilder(context)
                    .setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .enableAutoServiceReconnection()
                    .build();
        }
        // When already connected, the task runs within this call.
        if (connected) {
            // 已连接
            L.d("BillingClientByMotoApi", "BillingService is connected");
            if (onReady != null) {
                onReady.run();
            }
            return;
        }

        // 开始连接，回调结果
        BillingClientStateListener listener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup leaves the flag false, so the next call tries to connect again.
                connected = (billingResult.getResponseCode() == BillingResponseCode.OK);
                if (connected) {
                    L.d("BillingClientByMotoApi", "onBillingSetupFinished success");
                    // A ParameterTask whose parameter was set to false by a disconnect is skipped.
                    // Any other Runnable, or a ParameterTask still holding true, runs. The
                    // parameter is cast to boolean, so a ParameterTask must return a non-null
                    // Boolean here.
                    if(!(onReady instanceof ParameterTask) || (boolean) ((ParameterTask) onReady).getParameter()) {
                        if (onReady != null) {
                            onReady.run();
                        }
                    }
                } else {
                    L.d("BillingClientByMotoApi", "onBillingSetupFinished fail:" +
                            billingResult.getResponseCode() + ", reason:" +
                            billingResult.getDebugMessage());
                    // On failure the user sees the library's debug message, PayUtils dismisses its
                    // loading state, and the task never runs.
                    ToastUtil.showToast(billingResult.getDebugMessage());
                    PayUtils.dismissLoading();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                L.w("BillingClientByMotoApi", "onBillingServiceDisconnected");
                // Switches off the pending ParameterTask so that a later setup callback on this
                // same listener does not run it.
                if(onReady instanceof ParameterTask) {
                    ((ParameterTask) onReady).setParameter(false);
                }
                connected = false;
            }
        };
        billingClient.startConnection(listener);
    }

    /**
     * 查询已购买商品
     *
     * @param context 上下文
     */
    public void queryPurchases(Context context) {
        // Looks up the one-time (INAPP) purchases the account still owns and hands them to
        // QueryPurchasesListener, which consumes each one.
        connectBillingClient(context, () -> {
            if (billingClient == null)
                return;

            L.d("BillingClientByMotoApi", "queryPurchases");
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    new QueryPurchasesListener(this)
            );
        });
    }

    /**
     * Receives the answer to querySkuDetails. The callback gets onSkuDetailsLoaded only when the
     * result is OK, the list is non-empty and a callback is set; every other path ends in
     * onSkuDetailsFailed if a callback is set.
     */
    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {
        List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            if (!productDetailsList.isEmpty()) {
                L.d("BillingClientByMotoApi", "onSkuDetailsResponse: " + productDetailsList);
                if (skuDetailsCallback != null) {
                    // 排序后，通知回调
                    Collections.sort(productDetailsList, productIdComparator);
                    skuDetailsCallback.onSkuDetailsLoaded(productDetailsList);
                    return;
                }
            } else {
                L.w("BillingClientByMotoApi", "onSkuDetailsResponse list is empty");
            }
        } else {
            L.w("BillingClientByMotoApi", "onSkuDetailsResponse error:" +
                    billingResult.getResponseCode() + ", reason:" + billingResult.getDebugMessage());
        }
        if (skuDetailsCallback != null) {
            skuDetailsCallback.onSkuDetailsFailed();
        }
    }

    /**
     * Called by the billing client for purchases started by launchPurchaseFlow. Each purchase in
     * an OK result is consumed, while a cancel or any other code drops pendingProducts; an OK
     * result with a null list falls into the error branch.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                consumePurchase(purchase);
            }
        } else if (responseCode == BillingResponseCode.USER_CANCELED) {
            // 支付取消
            L.d("BillingClientByMotoApi", "user cancelling the purchase flow");
            clearPendingProducts();
        } else {
            //支付失败
            L.w("BillingClientByMotoApi", "onPurchasesUpdated error:" + responseCode);
            clearPendingProducts();
        }
    }

    /**
     * 查询商品详细信息
     *
     * @param context                上下文
     * @param isFreeLimitedTimesUser 是否享受试用
     * @param payType                支付类型
     */
    public void querySkuDetails(Context context, boolean isFreeLimitedTimesUser, int payType) {
        // The task is a ParameterTask that starts at true, so connectBillingClient can switch it
        // off if the service disconnects before setup reports back.
        connectBillingClient(context,  new ParameterTask() {
            private boolean shouldRun = true;

            @Override
            public Boolean getParameter() {
                return shouldRun;
            }

            public void setShouldRun(Boolean aBoolean) {
                shouldRun = aBoolean;
            }

            @Override
            public void setParameter(Object object) {
                setShouldRun((Boolean) object);
            }

            @Override
            public void run() {
                L.d("BillingClientByMotoApi", "querySkuDetails");
                List<String> productIds = new ArrayList<>();
                // Pay type 1 selects the base ids, 2 the team ids and 6 the navi ids. The trial id
                // is requested only when isFreeLimitedTimesUser is true, e.g. type 6 with true
                // queries navi trial, month and quarter, while type 2 with false queries only team
                // month and quarter.
                if (payType == 1) {
                    if (isFreeLimitedTimesUser) {
                        productIds.add(trialGoodsId);
                    }
                    productIds.add(monthGoodsId);
                    productIds.add(quarterGoodsId);
                } else if (payType == 2) {
                    if (isFreeLimitedTimesUser) {
                        productIds.add(teamTrialGoodsId);
                    }
                    productIds.add(teamMonthGoodsId);
                    productIds.add(teamQuarterGoodsId);
                } else if (payType == 6) {
                    if (isFreeLimitedTimesUser) {
                        productIds.add(naviTrialGoodsId);
                    }
                    productIds.add(naviMonthGoodsId);
                    productIds.add(naviQuarterGoodsId);
                } else {
                    L.e("BillingClientByMotoApi", "querySkuDetails payType error:" + payType);
                    // An unknown pay type returns without querying, so neither callback method is
                    // called.
                    return;
                }

                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                for (String productId : productIds) {
                    products.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(productId)
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build()
                    );
                }
                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
                L.i("BillingClientByMotoApi", "querySkuDetailsAsync");
                L.i("BillingClientByMotoApi", "params " + GsonUtils.toJson(queryProductDetailsParams));
                L.i("BillingClientByMotoApi", "billingClient " + billingClient);
                if(billingClient != null) {
                    // The result comes back to onProductDetailsResponse on this same instance.
                    billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                            MotoBillingApi.this);
                }
            }
        });
    }

    /**
     * Must be set before querySkuDetails results arrive; results that arrive with no callback set
     * are only logged.
     */
    public void setSkuDetailsCallback(SkuDetailsCallback callback) {
        this.skuDetailsCallback = callback;
    }

    /**
     * Receives either the sorted detail list or a single failure signal from
     * onProductDetailsResponse.
     */
    public interface SkuDetailsCallback {
        void onSkuDetailsLoaded(List<ProductDetails> skuDetails);
        void onSkuDetailsFailed();
    }
}
