/*
 * Frame layout that hosts a configured WebView, a loading overlay and a child frame, and serves as
 * a BrowserController. The constructor inflates the layout, applies the settings, installs a
 * chrome client and a view client, then loads ViewRegistry's current URL. The clients relay
 * full-screen video, progress and zoom to ViewRegistry's callback and listeners. They also track
 * mUrl, restart favicon loading, inject a JavaScript asset at each page start and hide the
 * overlay. mUrl keys the WebPageDao save, delete and collected checks. releaseWebView tears the
 * WebView down.
 */
package net.fennora.carman.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import app.common.FaviconLoader;

import dao.WebPageDao;

import net.fennora.carman.adapter.BrowseCardAdapter;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;
import net.fennora.carman.utils.WebViewCaseUtils;
import net.fennora.carman.ViewRegistry;

import browser.BrowserController;
import listener.WebViewListener;

public class WebViewContainer extends FrameLayout implements BrowserController {

    final String TAG = "WebViewContainer";
    /**
     * Set to null by releaseWebView; loadUrl and injectJavascript check for that before use.
     */
    private WebView mWebView;

    /**
     * Child frame exposed through getFragment_layout; emptied and set to null on release.
     */
    private FrameLayout fragment_layout;
    private MirrorLoadingView mirrorLoadingView;
    /**
     * URL of the last page started, set in onPageStarted. It is null until then, which isCollected
     * treats as not collected.
     */
    private String mUrl;
    /**
     * Optional. It is told the URL both at page start and at page finish, so one load reports the
     * URL twice.
     */
    private UrlChangeListener mUrlChangeListener;

    public WebViewContainer(@NonNull Context context) {
        this(context, null);
    }

    public WebViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("JavascriptInterface")
    public WebViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(net.fennora.carman.ec.R.layout.webview_contain, this);
        mWebView = findViewById(net.fennora.carman.ec.R.id.webView);
        fragment_layout = findViewById(net.fennora.carman.ec.R.id.fragment_layout);
        mirrorLoadingView = findViewById(net.fennora.carman.ec.R.id.mirrorLoadingView);
        initWebViewSetting();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                L.d(TAG, "onShowCustomView:" + view);
                // A registered callback handles full-screen custom views exclusively; the
                // listeners are told only when no callback is set.
                if (ViewRegistry.getInstance().getCallback() != null) {
                    ViewRegistry.getInstance().getCallback().showCustomView(view, callback);
                } else {
                    List<WebViewListener> listeners = ViewRegistry.getInstance().getListeners();
                    for (WebViewListener listener : listeners) {
                        listener.onShowCustomView(view, callback);
                    }
                }
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                L.d(TAG, "onHideCustomView");
                // On hide, every listener is notified and the callback is also notified if set,
                // whereas on show they are alternatives.
                List<WebViewListener> listeners = ViewRegistry.getInstance().getListeners();
                for (WebViewListener listener : listeners) {
                    listener.onHideCustomView();
                }
                if (ViewRegistry.getInstance().getCallback() != null) {
                    ViewRegistry.getInstance().getCallback().hideCustomView();
                }
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                L.d(TAG, "onProgressChanged:" + newProgress);
                // Listeners get onWebPageChange on every progress tick above 50, so several times
                // per load. refreshTitleState runs on every tick.
                if (newProgress > 50) {
                    List<WebViewListener> listeners = ViewRegistry.getInstance().getListeners();
                    for (WebViewListener listener : listeners) {
                        listener.onWebPageChange();
                    }
                }
                if (ViewRegistry.getInstance().getCallback() != null) {
                    ViewRegistry.getInstance().getCallback().refreshTitleState();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public View getVideoLoadingProgressView() {
                L.d(TAG, "getVideoLoadingProgressView");
                return super.getVideoLoadingProgressView();
            }

            @Override
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                //获取当前加载的icon地址
                L.d(TAG, "onReceivedTouchIconUrl:" + url + "   precomposed:" + precomposed);
                super.onReceivedTouchIconUrl(view, url, precomposed);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                //获取当前加载的logo
                if (FaviconLoader.getInstance().getBitmap() == null) {
                    FaviconLoader.getInstance().setBitmap(icon);
                }
                super.onReceivedIcon(view, icon);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.d(TAG, "shouldOverrideUrlLoading:" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                L.d(TAG, "shouldOverrideKeyEvent: " + event.toString());
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The URL is recorded and favicon loading restarted for it before the script asset
                // is injected into the new page.
                mUrl = url;
                FaviconLoader.getInstance().setUrl(mUrl);
                FaviconLoader.getInstance().start();
                injectJavascript();
                // Empty URLs skip this step but still reach the listener below. When the
                // registry's current URL is one of BrowserViewContainer.URLS, WebPageDao is asked
                // to update that stored entry from the old URL to the one now starting.
                if (!url.isEmpty()) {
                    String oldUrl = ViewRegistry.getInstance().getCurrentUrl();
                    L.d(TAG, "onPageStarted: " + url + "  oldUrl:" + oldUrl);
                    if (Arrays.asList(BrowserViewContainer.URLS).contains(oldUrl)) {
                        WebPageDao.getInstance(getContext()).updateUrl(oldUrl, url);
                    }
                }

                L.d(TAG, "onPageStarted: " + url);
                if (mUrlChangeListener != null) {
                    mUrlChangeListener.onUrlChanged(url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // This callback runs off the main thread for every resource request, so the view
                // check is posted to the main thread. Once content height is above zero and the
                // overlay still shows, the overlay hides after 300 ms plus disMissLoading's own
                // 200 ms. Repeated posts just set GONE again.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null && mWebView.getContentHeight() > 0 && mirrorLoadingView.getVisibility() == View.VISIBLE) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    disMissLoading();
                                }
                            }, 300);
                        }
                    }
                });
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                L.d(TAG, "onPageFinished: " + url + view.getHeight() + "  " + WebViewContainer.super.getHeight()
                        + mirrorLoadingView.getHeight() + " scale:" + view.getScale());
                // Finishing a page hides any visible overlay and records the page's scale with
                // WebViewCaseUtils before the listener hears the URL.
                if (mirrorLoadingView.getVisibility() == View.VISIBLE) {
                    disMissLoading();
                }
                WebViewCaseUtils.getInstance().setNewScale(view.getScale());
                super.onPageFinished(view, url);
                if (mUrlChangeListener != null) {
                    mUrlChangeListener.onUrlChanged(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                L.d(TAG, "onReceivedError: " + errorCode + "  description:" + description + "  failingUrl:" + failingUrl);
                // A load error also hides the overlay, so it does not stay up on a failed page.
                if (mirrorLoadingView.getVisibility() == View.VISIBLE) {
                    disMissLoading();
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                L.d(TAG, "oldScale:" + oldScale + "  ,newScale:" + newScale +
                        view.canZoomIn() + view.canZoomOut());
                // Each zoom change is stored and then sent to every listener along with whether
                // further zoom in or out is possible.
                WebViewCaseUtils.getInstance().setNewScale(newScale);
                List<WebViewListener> listeners = ViewRegistry.getInstance().getListeners();
                for (WebViewListener listener : listeners) {
                    listener.onScaleChanged(oldScale, newScale, view.canZoomIn(), view.canZoomOut());
                }
                super.onScaleChanged(view, oldScale, newScale);
            }
        });
        L.d(TAG, "ULR:" + ViewRegistry.getInstance().getCurrentUrl());
        // The first page comes from ViewRegistry, so the registry must already hold the current
        // URL when this view is built.
        mWebView.loadUrl(ViewRegistry.getInstance().getCurrentUrl());
        onThemeChanged();
    }


    /**
     * Hides the overlay after a 200 ms delay posted on the overlay itself; callers may add a delay
     * of their own first.
     */
    private void disMissLoading() {
        if (mirrorLoadingView == null) {
            return;
        }
        mirrorLoadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mirrorLoadingView.setVisibility(View.GONE);
            }
        }, 200);
    }

    private void initWebViewSetting() {
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setAllowContentAccess(true);
        mWebSettings.setDatabaseEnabled(true);

        // Media may start without a user tap. The wide viewport together with overview mode opens
        // pages zoomed out to fit the width. Pinch zoom works while the on-screen zoom buttons
        // stay hidden.
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebSettings.setSavePassword(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        // Pages loaded from file: URLs cannot read other files or other origins, while general
        // file and content access stays on.
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setLoadsImagesAutomatically(true);
        // Lets HTTPS pages load the HTTP content that the platform's compatibility mode allows.
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // With a network available, the cache is bypassed and pages load fresh; without one,
        // cached copies are used when present. This choice is made once at construction, so a
        // later change in connectivity does not switch modes.
        if (NetUtils.isOpenNetWork(getContext())) {
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setJavaScriptEnabled(true);

        // A fixed user-agent string replaces the WebView default for every request.
        mWebSettings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/108.0.0.0 Safari/537.36");
    }

    /**
     * Reads the injectJSFunction.js asset line by line, rejoining the lines with newlines, and
     * evaluates the result in the current page. On a read failure the error is printed, and
     * whatever was read so far is still evaluated, possibly an empty script. Closing the reader
     * also closes the wrapped stream.
     */
    private void injectJavascript() {
        //这里进行js的注入
        StringBuilder sb = new StringBuilder();
        //得到js的。InputStream
        InputStream in = null;
        BufferedReader br = null;
        try {
            in = getResources().getAssets().open("injectJSFunction.js");
            br = new BufferedReader(new InputStreamReader(in));
            String line;
            //一行一行的拼接Js语句！
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        //加载
        if (mWebView != null) {
            // The script's result arrives asynchronously on this callback and is only logged.
            mWebView.evaluateJavascript(sb.toString(), new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    String result = (String) value;
                    L.d(TAG, "onReceiveValue: " + result);
                }
            });
        }
    }

    /**
     * Empties the child frame, disables JavaScript, clears history, removes child views and
     * destroys the WebView, nulling both fields so that a second call does nothing. Afterwards
     * loadUrl is ignored and getWebView returns null.
     */
    public void releaseWebView() {
        if (fragment_layout != null) {
            fragment_layout.removeAllViews();
            fragment_layout = null;
        }
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /** The shared browser ends: its web view is released. */
    @Override
    public void destroy() {
        releaseWebView();
    }

    /**
     * Stores the page title, mUrl and the loaded favicon, or a bitmap of the theme's default web
     * icon when none has arrived. It needs the WebView alive, so it must be called before
     * releaseWebView.
     */
    public void saveWebViewInfo() {
        Bitmap favicon = FaviconLoader.getInstance().getBitmap();
        WebPageDao instance = WebPageDao.getInstance(getContext());
        instance.saveWebPage(mWebView.getTitle(), favicon == null ? FaviconLoader.getInstance().drawableToBitmap(getContext().getDrawable(R.drawable.theme_ivi_common_img_wifi_web)) : favicon, mUrl);
    }

    /**
     * Removes the stored page whose URL equals mUrl.
     */
    public void deleteWebViewInfo() {
        WebPageDao instance = WebPageDao.getInstance(getContext());
        instance.deleteByUrl(mUrl);
    }

    /**
     * Reads every stored page from WebPageDao and returns true on the first exact string match
     * with mUrl. A null mUrl or an empty store gives false, and each call costs a full read of the
     * list.
     */
    public boolean isCollected() {
        if (mUrl != null) {
            WebPageDao instance = WebPageDao.getInstance(getContext());
            List<BrowseCardAdapter.CardItem> list = instance.getAllWebPages();
            if (list.size() > 0) {
                for (BrowseCardAdapter.CardItem card : list) {
                    L.d(TAG, "card:" + card.url);
                    if (card.url.equals(mUrl)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Ignored once releaseWebView has run.
     */
    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    public FrameLayout getFragment_layout() {
        return fragment_layout;
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnBrowserUrlChangeListener(UrlChangeListener listener) {
        mUrlChangeListener = listener;
    }

    /**
     * Recolours the loading overlay with the theme's c_bg colour. It is called at the end of
     * construction and can be called again after a theme switch to pick up the new colour.
     */
    public void onThemeChanged() {
        mirrorLoadingView.setBackgroundColor(getContext().getColor(R.color.c_bg));
    }


    /**
     * Receives the URL at each page start and again at each page finish.
     */
    public interface UrlChangeListener {
        void onUrlChanged(String url);
    }
}
