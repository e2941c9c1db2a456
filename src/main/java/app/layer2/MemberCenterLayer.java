/*
 * Membership screen that loads a web page into a WebView and links it to native code through a
 * JavaScript bridge named phone. The page calls startPay to start a billing purchase for a product
 * and level. It calls getData to read the user name and feature flags, and setData to report a
 * platform mismatch or a page change. The chosen level is kept in a field, so an event_pay_success
 * string arriving on EventBus can be reported to analytics before the layer closes. Static helpers
 * open the layer or start login on the phone.
 */
package app.layer2;

import app.channel.VipStatus;
import app.channel.VmConfig;
import authorization.LoginPresenter;
import authorization.MapboxPresenter;
import authorization.PayUtils;
import authorization.PlayBillingApi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.GoogleNaviBridge;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.CompletionCallback;
import net.fennora.carman.common.base.mirror.LayerStandardTitleView;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.HttpConstants;
import net.fennora.carman.common.httpapi.api.ProductHttp;
import net.fennora.carman.common.httpapi.request.ProductRequest;
import net.fennora.carman.common.httpapi.response.ProductResponse;
import net.fennora.carman.common.PhoneJsObject;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.common.view.NormalWebView;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.TranslucentStatusUtil;
import net.fennora.carman.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MemberCenterLayer extends MirrorLayer {

    private NormalWebView webView;
    private LayerStandardTitleView titleView;
    /**
     * The entry point passed as the from argument; it stays empty when no arguments or a null
     * value were given. The value vip_bubble adds an extra analytics event on plan clicks.
     */
    private String source = "";

    // 1: Spotify, 2: Spotify + MapBox, 3: Spotify + MapBox + parallel world
    private int level;

    /**
     * Passes a null from value, which onCreate turns into an empty source.
     */
    public static void startMemberCenter() {
        startFrom(null);
    }

    /**
     * Offline, it only shows a toast and opens nothing. Online, it pushes a new layer with from in
     * its arguments and logs a MEMBER_CENTER action tagged with from.
     */
    public static void startFrom(String from) {
        if (NetUtils.isOpenNetWork(AppContext.getApplication())) {
            Bundle bundle = new Bundle();
            bundle.putString("from", from);
            LayerRouter.getInstance().showFragmentWithArgs(new MemberCenterLayer(), bundle);
            AnalyticsTracker.onAction(NewMotion.MEMBER_CENTER.value, from);
        } else {
            ToastUtil.showToastRes(R.string.net_err_spotify);
        }
    }

    /**
     * Called from onCreate; the reply goes to CancelSubscriptionListener, which shows the cancel
     * notice on success and only logs on failure.
     */
    private void cancelSubscription() {
        ProductRequest productRequest = new ProductRequest();
        productRequest.setAction_name("cancel_subscription");
        HttpApiBase<ProductRequest, ProductResponse> mantenirSurfaceRequest = new ProductHttp();
        mantenirSurfaceRequest.setBody(productRequest);
        mantenirSurfaceRequest.setOnJsonHttpResponseListener(new CancelSubscriptionListener(this));
        mantenirSurfaceRequest.post();
    }

    /**
     * The pay callback is set on the shared PlayBillingApi before the product query starts, so it
     * is in place for the query result. The loading indicator is dismissed on a failed query, a
     * failed launch or any purchase result; a successful query alone keeps it showing.
     */
    private void startPayment(String productId, String lastToken) {
        PayUtils.showLoading();
        PlayBillingApi.getInstance().setPayCallback(new PlayBillingApi.PayResultCallback() {
            @Override
            public void onProductsQueried(boolean success) {
                if (!success) {
                    PayUtils.dismissLoading();
                    ToastUtil.showToastRes(R.string.load_failure_please_check_network);
                }
            }

            @Override
            public void onPurchaseResult(boolean success) {
                PayUtils.dismissLoading();
            }

            @Override
            public void onLaunchResult(boolean success) {
                // After a successful launch the indicator stays up until onPurchaseResult; outside
                // an Activity context, the user is told to finish paying on the phone.
                if (success) {
                    if (getContext() instanceof Activity) {
                        L.d(TAG(), "pay on phone");
                    } else {
                        ToastUtil.showToastRes(R.string.pay_on_phone);
                    }
                } else {
                    PayUtils.dismissLoading();
                    ToastUtil.showToastRes(R.string.load_failure_please_check_network);
                }
            }
        });
        PlayBillingApi.getInstance().queryProductDetails(getContext(), productId, lastToken);
    }

    private class PhoneJsBridge extends PhoneJsObject {

        @JavascriptInterface
        public void startPay(String resultID, String data) {
            L.d(TAG(), "startPay: " + resultID + ", data: " + data);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String productId = jsonObject.optString("product_id");
                    String lastToken = jsonObject.optString("last_token");
                    int level = jsonObject.optInt("level");
                    reportLevelClick(level);
                    startPayment(productId, lastToken);
                } catch (Exception e) {
                    L.e(TAG(), e);
                }
            }
        }

        /**
         * Stores the level for reportPaySuccess and maps levels 1 to 3 to content labels; any
         * other level, including a missing one read as 0, still fires VIP_CLICK but with empty
         * content.
         */
        private void reportLevelClick(int level) {
            MemberCenterLayer.this.level = level;
            String content;
            switch (level) {
                case 1:
                    content = "Spotify";
                    break;
                case 2:
                    content = "Spotify+MapBox";
                    break;
                case 3:
                    content = "Spotify+MapBox+平行世界";
                    break;
                default:
                    content = "";
            }
            Map<String, String> map = new HashMap<>();
            map.put("content", content);
            AnalyticsTracker.onAction(NewMotion.VIP_CLICK.value, map);
            // For source vip_bubble, VIP_BUBBLE_PAY_SUCCESS is sent at click time with the same
            // content map, before any purchase result exists.
            if (TextUtils.equals(source, "vip_bubble")) {
                L.d(TAG(), "uAction: fromKey=vip_bubble, fire VIP_BUBBLE_PAY_SUCCESS, level=" + level);
                AnalyticsTracker.onAction(NewMotion.VIP_BUBBLE_PAY_SUCCESS.value, map);
            }
        }

        @Override
        @JavascriptInterface
        public String getData(String id, String name) {
            // Only the id midetoLinkGetUserInfo is answered here, with a JSON object holding
            // nickname and three feature keys whose values come from toFlag. If a put throws, the
            // keys added so far are still returned. Other ids go to PhoneJsObject.
            if (TextUtils.equals(id, "midetoLinkGetUserInfo")) {
                JSONObject data = new JSONObject();
                try {
                    data.put("nickname", Accounts.getUserName(getContext()));
                    data.put("mapbox", toFlag(MapboxPresenter.isMapboxOpen()));
                    data.put("twinspace", toFlag(VmConfig.isTwinSpaceShowable()));
                    data.put("googlemaps", toFlag(GoogleNaviBridge.getImpl().isGoogleNaviVisible()));
                } catch (Exception e) {
                    L.e(TAG(), e);
                }
                L.d(TAG(), "getData: " + id + ", value: " + data);
                return data.toString();
            } else {
                return super.getData(id, name);
            }
        }

        @Override
        @JavascriptInterface
        public void setData(String resultID, String data) {
            // The base class handles every call first; two result ids then get extra native
            // handling.
            super.setData(resultID, data);
            if (TextUtils.equals(resultID, "carbitlinkPlatformNotMatch")) {
                ToastUtil.showToastRes(R.string.pay_platform_not_match);
            } else if (TextUtils.equals(resultID, "carbitlinkPageRedirect")) {
                // show the title text unless the page reports pageIn
                final boolean visible = !TextUtils.equals(data, "pageIn");
                // Bridge calls arrive on a WebView background thread, so the title change is
                // posted to the main thread; data pageIn hides the title text, and any other
                // value, including null, shows it.
                ThreadUtils.runOnMainThread(() -> titleView.setTitleTextVisible(visible));
            }
        }
    }

    /**
     * Flags go to the page as the strings "1" and "0", not as JSON booleans.
     */
    private String toFlag(boolean on) {
        return on ? "1" : "0";
    }

    @Override
    public String TAG() {
        return "MemberCenterNewLayer";
    }

    @Override
    public int containerId() {
        // Inside a BaseActivity the layer is placed in the map container; in any other context it
        // goes into the general mirror container.
        if (getContext() instanceof BaseActivity) {
            return R.id.mirror_map_container;
        } else {
            return R.id.mirror_container;
        }
    }

    @Override
    public int getLayoutId() {
        return net.fennora.carman.system.R.layout.layer_member_center_new;
    }

    @Override
    public boolean onBackPressed() {
        // Back first walks the WebView history; the layer's default back handling runs only when
        // no page is left to return to.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    private String getBaseUrl() {
        return Config.get().getEnvironment().getWebHost();
    }

    /**
     * The result feeds the version_code query parameter, which only the non-flavor-two URL
     * carries.
     */
    private int getAppVersionCode() {
        try {
            Context context = getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            L.e("MemberCenterNewLayer", "Error getting version code" + e);
            return 555; // 错误时返回默认值
        }
    }

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        // source stays empty when the layer was created without arguments.
        if (getArguments() != null) {
            source = getArguments().getString("from", "");
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        titleView = rootView.findViewById(net.fennora.carman.system.R.id.title_view);
        // The status bar margin is applied only when hosted in a BaseActivity.
        if (getContext() instanceof BaseActivity) {
            TranslucentStatusUtil.applyStatusBarMargin(titleView, 0);
        }
        ImageView bgView = rootView.findViewById(net.fennora.carman.system.R.id.v_background_content);

        // Landscape shows the horizontal background and a welcome text with the user name on the
        // right of the title; portrait shows only the vertical background.
        if (OrientationManager.get().isLand(getContext())) {
            bgView.setImageResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_vip_img_horizontalbg);
            String title = getContext().getString(R.string.welcome_user, Accounts.getUserName(getContext()));
            titleView.setRightText(title);
        } else {
            bgView.setImageResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_vip_img_verticalbg);
        }

        webView = rootView.findViewById(net.fennora.carman.system.R.id.web_view);
        String url;
        // Example: with web host H and language suffix en, flavor two loads
        // H/carbitlink/overseafactory?lang=en, and the other branch loads
        // H/carbitlink/oversea?lang=en&version_code=N.
        if (CarConnection.isSpFlavorTwo()) {
            url = getBaseUrl() + "/carbitlink/overseafactory";
            url += "?lang=" + HttpConstants.getLanguageSuffix(getContext());

        } else {
            url = getBaseUrl() + "/carbitlink/oversea";
            url += "?lang=" + HttpConstants.getLanguageSuffix(getContext());
            url += "&version_code=" + getAppVersionCode();
        }

        L.d(TAG(), "url: " + url);
        webView.loadUrl(url);
        webView.addJavascriptInterface(new PhoneJsBridge(), "phone");
        webView.setOnWebViewActionListener(new NormalWebView.WebViewActionListener() {
            @Override
            public void onPageStarted() {

            }

            @Override
            public boolean shouldOverrideUrl(NormalWebView webView, String url) {
                // Returning false lets the WebView load every link itself.
                return false;
            }

            @Override
            public void onPageFinished(String title, String url) {
                L.d(TAG(), "onPageFinished: " + title);
            }

            @Override
            public void onReceivedError(String url) {

            }
        });
        // The title back arrow follows the same rule as onBackPressed: page history first, then
        // closing the layer.
        titleView.setOnTitleBackClickListener(new CompletionCallback() {
            @Override
            public void onComplete() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        cancelSubscription();
        VipStatus.refreshVipStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Called on the main thread for every String posted to the default bus. The pay-success
        // report uses the level stored by the last startPay click.
        if (TextUtils.equals(event, "event_pay_success")) {
            // left the page directly after payment success
            reportPaySuccess();
            finish();
        } else if (TextUtils.equals(event, "http_token_error")) {
            finish();
        }
    }

    // report VIP_PLAY_SUCCESS with the purchased level
    private void reportPaySuccess() {
        // level stays 0 until the page calls startPay, so a pay-success event before any click
        // leaves content empty and sends nothing; levels 1 to 3 pick the same labels as
        // reportLevelClick.
        String content = "";
        switch (level) {
            case 1:
                content = "Spotify";
                break;

            case 2:
                content = "Spotify+MapBox";
                break;

            case 3:
                content = "Spotify+MapBox+平行世界";
                break;
        }

        if (content.isEmpty()) return;
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        AnalyticsTracker.onAction(NewMotion.VIP_PLAY_SUCCESS.value, map);
    }


    /**
     * Package-private so CancelSubscriptionListener can open it; the dialog has a single
     * acknowledge button, ignores outside touches and is skipped when the factory returns null.
     */
    final void showCancelSubscriptionDialog() {
        MirrorStandardDialog dialog = MirrorLayerFactory.createDialog(MirrorStandardDialog.class);
        if (dialog != null) {
            dialog.setTitle(R.string.cancel_subscription_title);
            dialog.setContent(R.string.cancel_subscription_content);
            dialog.setCenterEnterText(R.string.i_know);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Same as loginOnPhone with fromSource 0.
     */
    public static void launchFromContext(Context context) {
        loginOnPhone(context, 0);
    }

    /**
     * Offline, it only shows a toast. Otherwise login runs against the last remaining Activity
     * from ActivityStackManager, and fromSource is stored in the static LoginPresenter.loginStatus
     * before loginByGoogle2 is called.
     */
    public static void loginOnPhone(Context context, int fromSource) {
        if (!NetUtils.isOpenNetWork(context)) {
            ToastUtil.showToastRes(R.string.net_err_spotify);
            return;
        }
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        // With no Activity available, it only logs, and loginStatus is left unchanged.
        if (activity == null) {
            L.e("Login", "activity is null");
        } else {
            LoginPresenter.loginStatus = fromSource;
            LoginPresenter.loginByGoogle2(activity);
            // From a non-Activity context, the user is prompted to continue on the phone, and a
            // BaseActivity found on the stack is brought to the front.
            if (context instanceof Activity) {
                L.d("Login", "login on phone");
            } else {
                ToastUtil.showToastRes(R.string.please_operation_phone);
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).moveToFront();
                }
            }
        }
    }
}
