/*
 * Shows the web page passed under "url" in the arguments, with an optional "title", inside a title
 * bar and a NormalWebView. onCreateView configures the settings, sets an app-name cookie for that
 * address and loads it. currentUrl keeps that first address, so onPageFinished shows the close
 * button only after the user has left the first page. Back presses step through the web history
 * before the host handles them.
 */
package net.fennora.motofun.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import app.layer2.AboutLayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.BaseFragment;
import net.fennora.carman.common.view.NormalWebView;
import net.fennora.carman.common.view.TitleView;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;
import net.fennora.carman.utils.TranslucentStatusUtil;

public class MotoNormalWebviewFragment extends BaseFragment {
    private NormalWebView webView;
    private TitleView titleView;

    private String currentUrl;
    private String defaultUrl = "https://www.wjx.cn/vm/exat2PA.aspx";

    @Override
    public String getSelfTag() {
        return "MotoNormalWebviewFragment";
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only while web history remains; otherwise it returns false so
        // the host handles it.
        if (webView != null && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_moto_webview_normal, container, false);
        titleView = view.findViewById(R.id.normal_tv_title);
        webView = view.findViewById(R.id.normal_web_view);

        // Without arguments nothing is configured or loaded; only the listeners below are
        // attached.
        Bundle args = getArguments();
        if (args != null) {
            String title = args.getString("title");
            String url = args.getString("url");

            // The privacy page gets no status-bar margin; any other URL, including a null one,
            // gets it.
            if (!AboutLayer.getPrivacyUrl().equals(url)){
                TranslucentStatusUtil.applyStatusBarMargin(titleView, 0);
            }

            TitleView.Config config = new TitleView.Config();
            // Hides the back button; an empty title leaves the title bar's default text.
            config.setShowBack(false);
            if (!TextUtils.isEmpty(title)) {
                config.setTitle(title);
            }

            titleView.initArguments(config, titleListener);

            WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setDomStorageEnabled(true);
            ws.setDatabaseEnabled(true);
            ws.setDatabasePath(mActivity.getFilesDir().getAbsolutePath()+"/webcache");
            ws.setAllowFileAccess(true);
            ws.setAllowContentAccess(true);
            // This cache mode is replaced by the network check a few lines below.
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            ws.setPluginState(WebSettings.PluginState.ON);
            ws.setBuiltInZoomControls(true);

            // Example: an app name " Demo App " gives the cookie "AppName=demo app"; the
            // lower-casing uses the default locale.
            String cookie = "AppName=" + mActivity.getString(R.string.app_name).trim().toLowerCase();
            // Set before loadUrl so the first request can carry the cookie.
            syncCookie(url, cookie);
            webView.setBackgroundColor(0);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            // 设置 缓存模式
            if (NetUtils.isOpenNetWork(mActivity)) {
                //有网的时候正常请求网络
                ws.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                //没网的时候取缓存
                ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            // 加载需要显示的网页
            if (!TextUtils.isEmpty(url)) {
                // currentUrl is recorded only for a non-empty URL and stays null otherwise.
                webView.loadUrl(url);
                currentUrl = url;
                L.d("MotoNormalWebviewFragment", "defaultUrl == "+url);
            }
        }

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the finger lifts, the web view takes focus; returning false lets the web
                // view still handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    webView.setFocusable(true);
                    webView.requestFocus();
                    webView.setFocusableInTouchMode(true);
                }

                return false;
            }
        });

        webView.setOnWebViewActionListener(new NormalWebView.WebViewActionListener() {
            @Override
            public boolean shouldOverrideUrl(NormalWebView webView, String url) {
                return false;
            }

            @Override
            public void onPageStarted() {

            }

            @Override
            public void onPageFinished(String title, String url) {
                if(url.startsWith("http://") || url.startsWith("https://")) {
                    if(TextUtils.isEmpty(url)) {
                        return;
                    }

                    String firstUrl = currentUrl;
                    try {
                        // Decoding both addresses makes escaped and plain forms of the same one
                        // compare equal. Example: a first URL containing "a%20b" and a finished
                        // URL containing "a b" keep the close button hidden.
                        url = URLDecoder.decode(url, "utf-8");
                        if (firstUrl != null) {
                            firstUrl = URLDecoder.decode(firstUrl, "utf-8");
                        }
                    } catch (UnsupportedEncodingException e) {
                        L.e("MotoNormalWebviewFragment", "UnsupportedEncodingException e" + e);
                    }
                    L.d("MotoNormalWebviewFragment", "onPageFinished url == "+url);
                    // The close button shows when the finished URL differs from the first one,
                    // ignoring case; a finish on defaultUrl leaves it as it was. Example: load X,
                    // which hides it; follow a link to Y, which shows it; go back to X, which
                    // hides it again.
                    if (!TextUtils.equals(url, defaultUrl)) {
                        titleView.showClose(!url.equalsIgnoreCase(firstUrl));
                    }
                }
            }

            @Override
            public void onTitleChanged(String title) {
                // Empty titles are ignored, so the previous text stays.
                if (!TextUtils.isEmpty(title)) {
                    titleView.changeTitleText(title);
                }
            }
        });

        return view;
    }

    private TitleView.ActionListener titleListener = new TitleView.ActionListener() {
        @Override
        public void onBackClick() {
            super.onBackClick();
            mActivity.onBackPressed();
        }

        @Override
        public void onMenuClick() {
            // The menu hides the host's title bar, but only when the host is a BaseActivity.
            super.onMenuClick();
            if (mActivity != null && mActivity instanceof BaseActivity) {
                ((BaseActivity)mActivity).setTitleBarVisible(false);
            }
        }
    };

    public void syncCookie(String url, String cookie) {
        // createInstance must come before CookieSyncManager.getInstance, which throws if no
        // instance exists. sync then writes out the cookie set for the URL.
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
        L.d(getSelfTag(), "newCookie ==  " + cookie);
    }
}
