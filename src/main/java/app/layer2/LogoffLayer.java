/*
 * Account logoff screen: a throttled tap on the logoff button checks the network, then posts a
 * check_subscription_status request listing two subscription ids with a loading indicator showing.
 * LogoffRequestListener answers by opening either the confirmation dialog or, for error code 3044,
 * a failure notice. Confirming posts the Logoff request, clears the stored account and pops the
 * router back to the layer tagged SettingLayer. While alive, the layer is registered on the
 * default EventBus and closes itself when the string event http_token_error arrives.
 */
package app.layer2;

import android.text.TextUtils;
import android.view.View;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.Logoff;
import net.fennora.carman.common.httpapi.api.ProductRightsHttp;
import net.fennora.carman.common.httpapi.request.ProductRightsRequest;
import net.fennora.carman.common.httpapi.response.BaseResponse;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;

import app.navi.ui.KeyClickHandler;
import authorization.PayUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoffLayer extends MirrorLayer {

    /**
     * The network is checked again when the user confirms, since the dialog can stay open after
     * the first check; offline, nothing is posted or cleared.
     */
    private void logoff() {
        if (!NetUtils.isOpenNetWork(getContext())) {
            ToastUtil.showToastRes(R.string.network_error);
            return;
        }
        // No response listener is set on the Logoff post, so the local user info below is cleared
        // right away, whatever the server answers.
        new Logoff().post();
        Accounts.clearUserInfo();
        LayerRouter.getInstance().popToTag("SettingLayer");
    }
    private void checkSubscriptionStatus() {
        ProductRightsRequest productRightsRequest = new ProductRightsRequest();
        productRightsRequest.setAction_name("check_subscription_status");
        JSONObject data = new JSONObject();
        productRightsRequest.setData(data);
        try {
            JSONArray array = new JSONArray();
            array.put("mapbox_monthly");
            array.put("spotify_monthly");
            data.put("subscription_ids", array);
        } catch (JSONException e) {
            L.e(TAG(), e);
        }
        HttpApiBase<ProductRightsRequest, BaseResponse> apiBase = new ProductRightsHttp();
        apiBase.setBody(productRightsRequest);
        // LogoffRequestListener dismisses this indicator on both success and failure.
        PayUtils.showLoading();
        apiBase.setOnJsonHttpResponseListener(new LogoffRequestListener(this));
        apiBase.post();
    }

    /**
     * Package-private so LogoffRequestListener can open it; only the enter action is handled, and
     * it runs logoff(). Nothing is shown when the factory returns null.
     */
    final void showLogoffConfirmDialog() {
        MirrorStandardDialog dialog = MirrorLayerFactory.createDialog(MirrorStandardDialog.class);
        if (dialog != null) {
            dialog.setTitle(R.string.logoff_dialog_text_3);
            dialog.setContent(R.string.logoff_dialog_text_4);
            dialog.setCancelText(R.string.ec_usb_cancel);
            dialog.setEnterText(R.string.logoff);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setActionListener(new KeyClickHandler() {
                @Override
                public void onEnterClick() {
                    logoff();
                }
            });
            dialog.show();
        }
    }

    /**
     * Single-button notice opened by LogoffRequestListener for error code 3044; it has no action
     * listener, so it only informs.
     */
    final void showLogoffFailedDialog() {
        MirrorStandardDialog dialog = MirrorLayerFactory.createDialog(MirrorStandardDialog.class);
        if (dialog != null) {
            dialog.setTitle(R.string.logoff_dialog_text_1);
            dialog.setContent(R.string.logoff_dialog_text_2);
            dialog.setCenterEnterText(R.string.i_know);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public String TAG() {
        return "LogoffLayer";
    }

    @Override
    public int getLayoutId() {
        return net.fennora.carman.system.R.layout.layer_logoff;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        view.findViewById(net.fennora.carman.system.R.id.tv_logoff).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!NetUtils.isOpenNetWork(getContext())) {
                    ToastUtil.showToastRes(R.string.network_error);
                    return;
                }
                checkSubscriptionStatus();
            }
        });

        // The isRegistered guards keep a repeated onCreate from registering twice, which EventBus
        // rejects with an exception, and keep onDestroy from unregistering an absent subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Called on the main thread for every String posted to the default bus; only http_token_error
     * is acted on, by closing this layer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (TextUtils.equals(event, "http_token_error")) {
            finish();
        }
    }

}
