/*
 * Wraps a WebView and configures it fully in the constructor. It installs a client that loads a
 * bundled error page on connect or timeout errors, and a chrome client that forwards custom-view
 * show and hide to an optional listener. It also installs a download listener and a fixed set of
 * WebSettings. The public methods pass lifecycle calls through to the WebView. destroy removes the
 * JavaScript interface recorded by addJsInterface before clearing stored data and destroying the
 * view, which cannot be used afterwards.
 */
package recorder2;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.fennora.carman.jaldaNo.presenter.WebViewJavaScriptInterface;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.utils.L;

public final class WebViewPresenter {

    /**
     * Kept in a field so setCustomViewListener can reach it after construction.
     */
    private final ChromeViewClient chromeClient;
    /**
     * Remembered so destroy can remove the same interface; only the name from the latest
     * addJsInterface call is kept.
     */
    private String jsInterfaceName;
    private final WebView webView;

    public WebViewPresenter(WebView webView) {
        this.webView = webView;
        // Clients and the download listener are attached before the settings are applied; the view
        // client is not kept.
        ErrorViewClient viewClient = new ErrorViewClient();
        this.chromeClient = new ChromeViewClient();
        webView.setWebViewClient(viewClient);
        webView.setWebChromeClient(this.chromeClient);
        webView.setDownloadListener(new DownloadHandler());
        webView.setBackgroundColor(Color.parseColor("#EFF1F6"));
        configureSettings(webView.getSettings());
    }

    private void configureSettings(WebSettings settings) {
        settings.setSaveFormData(false);
        settings.setCacheMode(2);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Wide viewport plus overview mode lays pages out at their declared viewport width and
        // starts them zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Zoom is turned off, so pages stay at the overview-mode scale.
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(true);
        // Scripts cannot open new windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Mixed content is blocked, so an https page cannot load http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    private static class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        }
    }

    private static class ErrorViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            L.d("WebViewPresenter", String.format("errorCode = %s ,description = %s", Integer.valueOf(errorCode), description));
            // Connect and timeout errors both load the same bundled page and show the same toast;
            // other error codes are only logged.
            if (errorCode == ERROR_CONNECT) {
                view.loadUrl("file:///android_asset/car_recorde_error.html");
                ToastUtil.showToastRes(R.string.ble_connect_error_title);
            } else if (errorCode == ERROR_TIMEOUT) {
                view.loadUrl("file:///android_asset/car_recorde_error.html");
                ToastUtil.showToastRes(R.string.ble_connect_error_title);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // HTTP error responses are only logged; the page stays as loaded.
            L.d("WebViewPresenter", "errorResponse = " + errorResponse);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL not starting with http (https also matches) is consumed by returning true,
            // so the WebView does not load it. http and https URLs fall through to the default
            // handling.
            if (!url.startsWith("http")) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private static class ChromeViewClient extends WebChromeClient {
        /**
         * Null until setCustomViewListener is called; both custom-view callbacks skip forwarding
         * while it is null.
         */
        private CustomViewListener listener;

        public void setListener(CustomViewListener listener) {
            this.listener = listener;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (this.listener != null) {
                this.listener.onHideCustomView();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            if (this.listener != null) {
                // Only the view is forwarded; the CustomViewCallback is not passed to the
                // listener.
                this.listener.onShowCustomView(view);
            }
        }
    }

    /**
     * Registers the object under the given name and records that name for destroy. Pages see the
     * object as a JavaScript global of that name after their next load.
     */
    public void addJsInterface(WebViewJavaScriptInterface javaScriptInterface, String interfaceName) {
        this.jsInterfaceName = interfaceName;
        this.webView.addJavascriptInterface(javaScriptInterface, interfaceName);
    }

    public void loadUrl(String url) {
        L.d("WebViewPresenter", "loadUrl().url = " + url);
        this.webView.loadUrl(url);
    }

    public interface CustomViewListener {
        void onHideCustomView();

        void onShowCustomView(View view);
    }

    public void destroy() {
        // The interface is removed only if a non-empty name was recorded. Cache, history, form
        // data, find matches and SSL choices are then cleared before the WebView itself is
        // destroyed.
        if (!TextUtils.isEmpty(this.jsInterfaceName)) {
            this.webView.removeJavascriptInterface(this.jsInterfaceName);
        }
        this.webView.clearCache(true);
        this.webView.clearHistory();
        this.webView.clearFormData();
        this.webView.clearMatches();
        this.webView.clearSslPreferences();
        this.webView.destroy();
    }

    public void onPause() {
        this.webView.onPause();
    }

    public void onResume() {
        this.webView.onResume();
    }

    /**
     * resumeTimers and pauseTimers act on every WebView in the process, not only this one.
     */
    public void resumeTimers() {
        this.webView.resumeTimers();
    }

    public void pauseTimers() {
        this.webView.pauseTimers();
    }

    /**
     * Delegates to the chrome client; passing null stops forwarding of custom-view events.
     */
    public void setCustomViewListener(CustomViewListener listener) {
        this.chromeClient.setListener(listener);
    }
}
