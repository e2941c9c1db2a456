/*
 * Drives the in-app purchase flow. It fetches a product list or trial eligibility from the server,
 * asks the shared MotoBillingApi singleton for SKU details, and shows a PayDialog. It then reports
 * completed Google Play purchases to the server through OrderPresenter and shows the outcome. A
 * loading indicator is shown before each network step and dismissed by the callbacks that end that
 * step; toasts, loading and result dialogs are posted to the main thread because results arrive in
 * callbacks. When an explicit report fails, the purchase is kept in a private preferences file
 * keyed by its signature, and retryFailedOrders replays those entries silently until the server
 * accepts them.
 */
package authorization;

import app.channel.VipStatus;
import app.debug.DebugManager;
import app.debug.EnvironmentType;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.Map;

import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.MotoBridge;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.LoadingDialogHelper;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardNoTitleDialog;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.dialog.CommonDialog;
import net.fennora.carman.common.dialog.PayDialog;
import net.fennora.carman.common.dialog.VirtualDialogFactory;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.MotoDeviceHttp;
import net.fennora.carman.common.httpapi.api.SpecialTrialHttp;
import net.fennora.carman.common.httpapi.model.GoogleOrder;
import net.fennora.carman.common.httpapi.request.MotoDeviceRequest;
import net.fennora.carman.common.httpapi.request.SpecialTrialRequest;
import net.fennora.carman.common.httpapi.response.MotoProductsListResponse;
import net.fennora.carman.common.httpapi.response.SpecialTrialResponse;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.sdk_communication.WifiConnectDialog;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class PayUtils {
    /**
     * Registers the SKU callback on the shared MotoBillingApi singleton before querying, so the
     * reply reaches this call's context; a later call replaces the callback. z is passed straight
     * to querySkuDetails, and i picks the dialog title through getPayTitleRes. productsList may be
     * null, as it is on the trial path.
     */
    private static void showSkuList(final Context context, boolean z, final List productsList, final int i) {
        L.ps("PayUtils", "showSkuListWindow()");
        MotoBillingApi instance = MotoBillingApi.getInstance();
        instance.setSkuDetailsCallback(new MotoBillingApi.SkuDetailsCallback() {
            @Override
            public void onSkuDetailsFailed() {
                // Both outcomes dismiss the loading shown earlier by checkSpecialTrial or
                // fetchMotoProducts.
                PayUtils.dismissLoading();
                PayUtils.showToast(R.string.load_failure_please_check_network);
            }

            @Override
            public void onSkuDetailsLoaded(List list) {
                PayUtils.dismissLoading();
                // The factory may return null; then no dialog appears and the loaded SKUs are
                // dropped.
                PayDialog payDialog = (PayDialog) VirtualDialogFactory.createDialog(PayDialog.class);
                if (payDialog != null) {
                    payDialog.setSkuList(list);
                    payDialog.setTitle(PayUtils.getPayTitleRes(i));
                    payDialog.setProducts_list(productsList);
                    payDialog.show();
                }
            }
        });
        instance.querySkuDetails(context, z, i);
    }

    /**
     * Posts to the main thread because it is called from network and billing callbacks; i is a
     * string resource id.
     */
    public static void showToast(final int i) {
        ThreadUtils.runOnMainThread(new Runnable() {
            public void run() {
                ToastUtil.showToastRes(i);
            }
        });
    }

    /**
     * Package-visible hook that records the success event and shows the success dialog.
     */
    static void onPaySuccess() {
        showPaySuccessDialog();
    }

    static void onPayFailed() {
        showPayFailedDialog();
    }

    /**
     * Stores the purchase's original JSON under its signature with a synchronous commit, so the
     * entry is on disk before the call returns. A second save for the same signature overwrites
     * the first, so each purchase is kept at most once.
     */
    private static void saveFailedOrder(String str, String str2) {
        getPrefs().edit().putString(str, str2).commit();
    }

    /**
     * Replays each stored order with explicit=false, so no loading or dialogs appear. Entries are
     * removed only when the server accepts them, and a retry that fails again leaves its entry in
     * place. Values that are not strings are skipped.
     */
    public static void retryFailedOrders() {
        SharedPreferences prefs = getPrefs();
        Map<String, ?> all = prefs.getAll();
        L.d("PayUtils", "local failed order info is: " + all);
        if (all != null && !all.isEmpty()) {
            // The try wraps the whole loop, so one entry whose JSON the Purchase constructor
            // rejects stops the remaining retries for this call.
            try {
                for (String next : all.keySet()) {
                    Object obj = all.get(next);
                    if (obj instanceof String) {
                        // Entries are stored as signature to original JSON, which matches the
                        // Purchase(json, signature) argument order.
                        createPayOrder(new Purchase((String) obj, next), false);
                    }
                }
            } catch (Exception e) {
                L.e("PayUtils", e);
            }
        }
    }

    /**
     * Reports a completed purchase to the server. With z true the call is user-visible: it shows
     * loading and a result dialog, and it saves the order if the report fails. z false is the
     * silent retry path. Only purchase state 1 (PURCHASED in Play Billing) with at least one
     * product goes on; a null purchase is ignored.
     */
    public static void createPayOrder(final Purchase purchase, final boolean z) {
        if (purchase != null) {
            if (purchase.getPurchaseState() != 1) {
                L.w("PayUtils", "purchase is not PURCHASED");
            } else if (purchase.getProducts().isEmpty()) {
                L.e("PayUtils", "purchase.getProducts().isEmpty()");
            } else {
                if (z) {
                    showLoading();
                }
                if (purchase.getProducts().isEmpty()) {
                    L.e("PayUtils", "purchase.getProducts().isEmpty()");
                    return;
                }
                L.d("PayUtils", "createPayOrder explicit is: " + z);
                // Only the first product id is reported, even when the purchase holds several.
                String str = purchase.getProducts().get(0);
                GoogleOrder googleOrder = new GoogleOrder();
                googleOrder.setOrder_id(purchase.getOrderId());
                googleOrder.setPackage_name(purchase.getPackageName());
                googleOrder.setProduct_id(str);
                googleOrder.setPurchase_time(purchase.getPurchaseTime());
                googleOrder.setPurchase_state(purchase.getPurchaseState());
                googleOrder.setPurchase_token(purchase.getPurchaseToken());
                // The order carries getDeviceId (channel.HuId) rather than the hardware id that
                // createPayOrderByMoto sends.
                googleOrder.setDevice_id(getDeviceId());
                // The first argument is 3 for explicit calls and 0 for retries; the last is true
                // only for product ids twinspace_quarter or twinspace_month.
                OrderPresenter.createPayOrder(z ? 3 : 0, googleOrder, new OrderPresenter.PayCallback() {
                    @Override
                    public void onSuccess2() {
                        L.d("PayUtils", "onCreateOrderSuccess");
                        // Clears any copy stored by an earlier failure, so a retry that succeeds
                        // is not replayed again.
                        PayUtils.removeFailedOrder(purchase.getSignature());
                        if (z) {
                            // Only explicit purchases refresh VIP status. The loading stays up
                            // until that query ends, and the query's outcome decides which dialog
                            // appears.
                            VipStatus.queryVipInfo(new VipStatus.VipStatusCallback() {
                                @Override
                                public void onError() {
                                    PayUtils.dismissLoading();
                                    PayUtils.onPayFailed();
                                }

                                @Override
                                public void onLoaded(List list) {
                                    PayUtils.dismissLoading();
                                    // Subscribers to the string event event_pay_success are
                                    // notified before the success dialog is shown.
                                    EventBus.getDefault().post("event_pay_success");
                                    PayUtils.onPaySuccess();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure2() {
                        L.w("PayUtils", "onCreateOrderFailed");
                        // Retries (z false) do nothing here; their stored entry stays because
                        // removal happens only on success.
                        if (z) {
                            PayUtils.saveFailedOrder(purchase.getSignature(), purchase.getOriginalJson());
                            PayUtils.dismissLoading();
                            PayUtils.onPayFailed();
                        }
                    }
                }, TextUtils.equals(str, "twinspace_quarter") || TextUtils.equals(str, "twinspace_month"));
            }
        }
    }

    /**
     * Reports a purchase made for a function, sending str as function_id along with the bridge's
     * hardware id. It applies the same state and product checks as createPayOrder. It shows no
     * loading, and it does not store the order for retry when the report fails.
     */
    public static void createPayOrderByMoto(final Purchase purchase, String str) {
        if (purchase != null) {
            if (purchase.getPurchaseState() != 1) {
                L.w("PayUtils", "purchase is not PURCHASED");
            } else if (purchase.getProducts().isEmpty()) {
                L.e("PayUtils", "purchase.getProducts().isEmpty()");
            } else {
                L.d("PayUtils", "createPayOrderByMoto function_id is: " + str);
                String str2 = purchase.getProducts().get(0);
                final GoogleOrder googleOrder = new GoogleOrder();
                googleOrder.setOrder_id(purchase.getOrderId());
                googleOrder.setPackage_name(purchase.getPackageName());
                googleOrder.setProduct_id(str2);
                googleOrder.setPurchase_time(purchase.getPurchaseTime());
                googleOrder.setPurchase_state(purchase.getPurchaseState());
                googleOrder.setPurchase_token(purchase.getPurchaseToken());
                googleOrder.setFunction_id(str);
                googleOrder.setHardware_id(MotoBridge.getImpl().getHardwareId());
                OrderPresenter.createPayOrderByMoto2(googleOrder, new OrderPresenter.PayCallback() {
                    @Override
                    public void onSuccess2() {
                        String product_id = googleOrder.getProduct_id();
                        EnvironmentType environmentType = DebugManager.getInstance().getEnvironmentType();
                        L.d("PayUtils", "onCreateOrderSuccess: " + product_id);
                        // The analytics event fires only in the ONLINE environment and only for
                        // product ids that start with teamGoodsId.
                        if (environmentType == EnvironmentType.ONLINE && product_id.startsWith(MotoBillingApi.teamGoodsId)) {
                            L.d("PayUtils", "umeng FTOCGT ->:  success");
                            AnalyticsTracker.onAction(NewMotion.FTOCGT.value, "success");
                        }
                        // Products prefixed cloud_pine_navi_goods notify with type 6; all others
                        // notify with type 2.
                        if (product_id.startsWith("cloud_pine_navi_goods")) {
                            AuthorizationDevicePresenter.queryOrderInfoNotify(true, 6);
                        } else {
                            AuthorizationDevicePresenter.queryOrderInfoNotify(true, 2);
                        }
                    }

                    @Override
                    public void onFailure2() {
                        L.w("PayUtils", "onCreateOrderFailed");
                        // Shown directly from the callback without posting to the main thread; a
                        // null dialog from the factory shows nothing.
                        CommonDialog commonDialog = (CommonDialog) VirtualDialogFactory.createDialog(CommonDialog.class);
                        if (commonDialog != null) {
                            commonDialog.setTitle(AppContext.getApplication().getString(R.string.pay_failed));
                            commonDialog.setContent(AppContext.getApplication().getString(R.string.pay_failed_content), null);
                            commonDialog.setButton(null, AppContext.getApplication().getString(R.string.button_confirm));
                            commonDialog.show();
                        }
                    }
                });
            }
        }
    }

    public static void dismissLoading() {
        ThreadUtils.runOnMainThread(new Runnable() {
            public void run() {
                LoadingDialogHelper.dismissLoading();
            }
        });
    }

    /**
     * Joins the SpUtil channel and WifiConnectDialog.getHuId() with a dot; channel abc and id 42
     * give abc.42.
     */
    public static String getDeviceId() {
        return SpUtil.getChannel(AppContext.getApplication()) + "." + WifiConnectDialog.getHuId();
    }

    /**
     * Types 1, 2 and 6 each map to their own title resource; any other type returns 0.
     */
    private static int getPayTitleRes(int i) {
        if (i == 1) {
            return R.string.dialog_navi_pay_title;
        }
        if (i == 2) {
            return R.string.dialog_team_pay_title;
        }
        if (i != 6) {
            return 0;
        }
        return R.string.dialog_team_pay_google_title;
    }

    private static SharedPreferences getPrefs() {
        // Mode 0 is MODE_PRIVATE. The file holds only failed orders, so getAll in
        // retryFailedOrders sees nothing else.
        return AppContext.getApplication().getSharedPreferences("google_pay_order", 0);
    }

    /**
     * Asks the server whether a special trial is allowed, then opens the type-1 SKU list with that
     * flag. A network failure opens it with the flag false, so the pay window still appears. The
     * SKU callbacks dismiss the loading shown here.
     */
    public static void checkSpecialTrial(final Context context) {
        showLoading();
        SpecialTrialHttp specialTrialHttp = new SpecialTrialHttp();
        SpecialTrialRequest specialTrialRequest = new SpecialTrialRequest();
        specialTrialRequest.setAction_name("special_trial");
        specialTrialHttp.setBody(specialTrialRequest);
        specialTrialHttp.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<SpecialTrialResponse>() {
            @Override
            public void onSuccess(SpecialTrialResponse specialTrialResponse, String str) {
                // can_trial must be exactly 1; any other value means no trial.
                showTrialPayWindow(context, specialTrialResponse.getCan_trial() == 1);
            }

            @Override
            public void onFailure(Throwable th, String str) {
                showTrialPayWindow(context, false);
            }
        });
        specialTrialHttp.post();
    }

    /**
     * Loads the product list, checks whether the trial goods id for payType occurs in it, and
     * opens the SKU list with that flag and the server's products. On failure it only dismisses
     * the loading; no dialog or toast is shown.
     */
    public static void fetchMotoProducts(final Context context, final int payType) {
        showLoading();
        MotoDeviceHttp motoDeviceHttp = new MotoDeviceHttp();
        MotoDeviceRequest motoDeviceRequest = new MotoDeviceRequest();
        motoDeviceRequest.setAction_name("product_list");
        motoDeviceHttp.setBody(motoDeviceRequest);
        motoDeviceHttp.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<MotoProductsListResponse>() {
            @Override
            public void onSuccess(MotoProductsListResponse motoProductsListResponse, String str) {
                L.e("PayUtils", "rawJsonData = " + str);
                // Parses the raw JSON string again rather than using the object passed to the
                // listener.
                MotoProductsListResponse motoProductsListResponse2 = GsonUtils.fromJson(str, MotoProductsListResponse.class);
                int i = payType;
                boolean z = true;
                // The trial check is a substring search on the raw JSON: type 1 uses trialGoodsId,
                // type 2 teamTrialGoodsId and type 6 naviTrialGoodsId, while any other type keeps
                // true. For example, payType 2 with a body containing teamTrialGoodsId gives z
                // true.
                if (i != 1) {
                    if (i == 2) {
                        z = str.contains(MotoBillingApi.teamTrialGoodsId);
                    } else if (i == 6) {
                        z = str.contains(MotoBillingApi.naviTrialGoodsId);
                    }
                } else {
                    z = str.contains(MotoBillingApi.trialGoodsId);
                }
                PayUtils.showSkuList(context, z, motoProductsListResponse2.getProducts_list(), payType);
            }

            @Override
            public void onFailure(Throwable th, String str) {
                PayUtils.dismissLoading();
            }
        });
        motoDeviceHttp.post();
    }

    private static void removeFailedOrder(String str) {
        // Synchronous commit, like saveFailedOrder; removing a key that is not stored changes
        // nothing.
        getPrefs().edit().remove(str).commit();
    }

    /**
     * Posted to the main thread; each flow's ending callbacks pair it with dismissLoading.
     */
    public static void showLoading() {
        ThreadUtils.runOnMainThread(new Runnable() {
            public void run() {
                LoadingDialogHelper.showLoading(null);
            }
        });
    }

    /**
     * Records the fail event at once, then builds the dialog on the main thread. Touches outside
     * the dialog cannot cancel it, so the user must confirm.
     */
    private static void showPayFailedDialog() {
        AnalyticsTracker.onAction(NewMotion.PAY_RESULT.value, "fail");
        ThreadUtils.runOnMainThread(new Runnable() {
            public void run() {
                MirrorStandardNoTitleDialog mirrorStandardNoTitleDialog = (MirrorStandardNoTitleDialog) MirrorLayerFactory.createDialog(MirrorStandardNoTitleDialog.class);
                if (mirrorStandardNoTitleDialog != null) {
                    mirrorStandardNoTitleDialog.setContent(R.string.pay_failed);
                    mirrorStandardNoTitleDialog.setCenterEnterText(R.string.dialog_sure);
                    mirrorStandardNoTitleDialog.setCanceledOnTouchOutside(false);
                    mirrorStandardNoTitleDialog.show();
                }
            }
        });
    }

    /**
     * Mirrors the failed dialog, with the success text and the success event instead.
     */
    private static void showPaySuccessDialog() {
        AnalyticsTracker.onAction(NewMotion.PAY_RESULT.value, "success");
        ThreadUtils.runOnMainThread(new Runnable() {
            public void run() {
                MirrorStandardNoTitleDialog mirrorStandardNoTitleDialog = (MirrorStandardNoTitleDialog) MirrorLayerFactory.createDialog(MirrorStandardNoTitleDialog.class);
                if (mirrorStandardNoTitleDialog != null) {
                    mirrorStandardNoTitleDialog.setContent(R.string.pay_success);
                    mirrorStandardNoTitleDialog.setCenterEnterText(R.string.dialog_sure);
                    mirrorStandardNoTitleDialog.setCanceledOnTouchOutside(false);
                    mirrorStandardNoTitleDialog.show();
                }
            }
        });
    }

    /**
     * Trial windows always use pay type 1 and have no server product list.
     */
    private static void showTrialPayWindow(Context context, boolean z) {
        showSkuList(context, z, null, 1);
    }
}
