/*
 * Shows a web page inside a layer with a title bar, configured from the arguments bundle (title,
 * url and display flags). Every navigation passes through webViewListener: tel: links are placed
 * through the car's Bluetooth or the phone dialer, one custom scheme shows its query parameters as
 * toasts, and all other URLs load in the same view. Once a page finishes loading, the title bar
 * compares its URL with the start URL to decide whether to show the close button. Back walks the
 * web history before closing the layer. An optional JavaScript bridge lets the page report a
 * successful submit, which stores a flag, finishes the layer and calls confirmListener.
 */
package app.layer;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.core.content.PermissionChecker;

import app.common.CarCallChecker;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.R;
import net.fennora.carman.common.Vm2HelpDialog;
import net.fennora.carman.common.base.mirror.ActionClickListener;
import net.fennora.carman.common.base.mirror.CompletionCallback;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.LayerWebViewTitleView;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.view.NormalWebView;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.P2C.ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalWebviewLayer extends MirrorLayer {
    private NormalWebView webView;
    private LayerWebViewTitleView titleView;
    private String pageTitle;
    private String defaultUrl;
    private boolean hideAutoTitle;
    /**
     * Called on the main thread after the page reports a successful submit; may be null.
     */
    private Vm2HelpDialog.ConfirmCallback confirmListener;

    public void setConfirmListener(Vm2HelpDialog.ConfirmCallback confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public String TAG() {
        return "NormalWebviewLayer";
    }

    @Override
    public int containerId() {
        return Config.isMotoSeries() ? R.id.mirror_container : R.id.mirror_full_container;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_common_webview;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        titleView = view.findViewById(R.id.title_view);
        titleView.setOnTitleBackClickListener(titleBackListener);
        titleView.setOnTitleCloseClickListener(titleCloseListener);
        webView = view.findViewById(R.id.normal_web_view);
        webView.setOnWebViewActionListener(webViewListener);
        // Without a bundle, no URL loads and the title and flags keep their defaults.
        BaseBundle bundle = getArguments();
        if (null != bundle) {
            // A missing title becomes "", and an empty pageTitle later lets onTitleChanged show
            // the page's own title.
            pageTitle = bundle.getString("title", "");
            hideAutoTitle = bundle.getBoolean("KEY_HIDE_AUTO_TITLE", false);
            titleView.setTitle(pageTitle);
            // No default here: an absent url is null, and TextUtils.isEmpty treats null like
            // empty, so nothing is loaded.
            defaultUrl = bundle.getString("url");
            if (bundle.getBoolean("KEY_IS_CENTER")) {
                titleView.centerTitle();
            }
            L.d(TAG(), "defaultUrl:" + defaultUrl);
            if (!TextUtils.isEmpty(defaultUrl)) {
                webView.loadUrl(defaultUrl);
            }
            boolean bool = bundle.getBoolean("KEY_JS_BRIDGE", false);
            // JavaScript is enabled, and the bridge is exposed as "jsToAndroid", only when the
            // bundle asks for it.
            if (bool) {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.addJavascriptInterface(new JsBridge(), "jsToAndroid");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            webView.onDestroy();
        }
    }

    private final NormalWebView.WebViewActionListener webViewListener = new NormalWebView.WebViewActionListener() {
        @Override
        public void onPageStarted() {

        }

        @Override
        public boolean shouldOverrideUrl(NormalWebView view, String url) {
            if (url.startsWith("tel:")) {
                // Strips the four characters of "tel:", e.g. "tel:123" gives "123".
                String number = url.substring(4);
                CarConnection carConnection = PxcManager.getInstance(getContext()).getCarConnector();
                // The car places the call over Bluetooth only if it supports this and
                // CarCallChecker allows it; the number is also sent as the contact name.
                if (carConnection.isBtCallSupported() && CarCallChecker.canCallOut()) {
                    ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH obj = new ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH(getContext());
                    obj.setNumber(number);
                    obj.setName(number);
                    carConnection.sendCommand(obj);
                } else {
                    // NEW_TASK lets startActivity run from a non-Activity context; without
                    // CALL_PHONE permission the call is silently skipped.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PermissionChecker.PERMISSION_GRANTED) {
                        getContext().startActivity(intent);
                    }
                }
            } else if (url.startsWith("edriveneutral:") && url.contains("addWebStatisticsInfo")) {
                // Takes the text after the first '?'; with no '?', indexOf gives -1 and the whole
                // URL is split. E.g. "...?a=1&b=2" toasts "a=1" and "b=2", a part without '=' is
                // skipped, and "k=v=w" shows only "k=v".
                String paramUrl = url.substring(url.indexOf("?") + 1);
                String[] params = paramUrl.split("&");
                for (String param : params) {
                    String[] keyValue = param.split("=");
                    if (keyValue.length < 2) {
                        continue;
                    }
                    ToastUtil.showToast(keyValue[0] + '=' + keyValue[1]);
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(String title, String url) {
            // Only http and https pages change the title bar; other schemes leave it as it is.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                String replaceUrl = url.replaceAll("http://", "")
                        .replaceAll("https://", "");
                String identifyUrl = defaultUrl;
                if (!TextUtils.isEmpty(defaultUrl)) {
                    identifyUrl = defaultUrl
                            .replaceAll("http://", "")
                            .replaceAll("https://", "");
                }
                if (replaceUrl.equalsIgnoreCase(identifyUrl)) {
                    // On the start page the bundle title is restored unless KEY_HIDE_AUTO_TITLE
                    // was set, and the close button is hidden.
                    if (!hideAutoTitle) {
                        titleView.setTitle(pageTitle);
                    }
                    titleView.setCloseVisibility(false);
                } else {
                    titleView.setCloseVisibility(true);
                }
            }
        }

        @Override
        public void onTitleChanged(String title) {
            // The page's title is used only while the bar is visible and the bundle gave no title.
            if (!TextUtils.isEmpty(title) && titleView.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(pageTitle)) {
                    titleView.setTitle(title);
                }
            }
        }
    };

    private final CompletionCallback titleBackListener = new CompletionCallback() {
        @Override
        public void onComplete() {
            // Back goes through the WebView history first and pops the layer only when there is
            // nothing left to go back to.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                LayerRouter.getInstance().popPrimaryLayer();
            }
        }
    };

    private final ActionClickListener titleCloseListener = new ActionClickListener() {
        @Override
        public void onActionClick(View view) {
            LayerRouter.getInstance().popPrimaryLayer();
        }
    };


    public class JsBridge {
        /**
         * Runs on a WebView thread, not the UI thread, so the finish and callback work is posted
         * to the main thread below.
         */
        @JavascriptInterface
        public void postMessage(String resultMsg) {
            try {
                L.d(TAG(), "param:" + resultMsg);
                JSONObject obj = new JSONObject(resultMsg);
                // getString throws JSONException when a key is missing; it is caught below, so bad
                // messages are logged and ignored.
                String func = obj.getString("func");
                String status = obj.getString("status");
                if (func.equals("submit") && status.equals("success")) {
                    // The flag is stored before the layer finishes and the listener is notified.
                    SpUtil.put(getContext(), "SUMBIT_HELP_DIALOG", true);
                    ThreadUtils.runOnMainThread(() -> {
                        finish();
                        if (null != confirmListener) {
                            confirmListener.onConfirm();
                        }
                    });

                }
            } catch (JSONException e) {
                L.e(TAG(), "e:" + e);
            }
        }
    }
}
