/*
 * Hosts the in-car browsing screen, which puts either a browser home view or the shared WebView
 * container from ViewRegistry into its web container. In onCreate it registers itself as the
 * ViewRegistry callback, so other code can switch the container, enter or leave fullscreen video,
 * refresh the title bar or close the screen. onDestroy clears that callback and the home view
 * again. The title bar's forward, back and home buttons and the complete button all act on the
 * same shared WebView, which is resumed when attached and paused when detached. The URL field
 * mirrors the URL held by FaviconLoader.
 */
package net.fennora.carman.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import analytics.ActionKey;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.common.FaviconLoader;

import app.layer.WebViewLayer;

import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.ViewRegistry;
import net.fennora.carman.common.ScreenSize;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.CompletionCallback;
import net.fennora.carman.common.base.mirror.DismissCallback;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.ShowCallback;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.mirror.LayerBorwseTitleView;
import net.fennora.carman.music.MusicPlayerStatusManager;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.TranslucentStatusUtil;

import org.greenrobot.eventbus.EventBus;

import listener.WebViewListener;
import listener.StateListener;

/**
 * @Description: 车机侧浏览详情界面表现形式
 */
public class BrowserWebViewActivity extends FragmentActivity implements StateListener {
    private static final String TAG = "BrowserWebViewActivity";

    /**
     * Root layout whose bottom padding follows the system window inset and whose background is
     * reapplied on every resume.
     */
    private ConstraintLayout rootLayout;

    /**
     * Its trimmed text decides what the complete button opens, so it is reset to FaviconLoader's
     * URL whenever the title state refreshes.
     */
    private EditText urlInput;
    private LayerBorwseTitleView titleView;
    /**
     * Holds the custom view a page asks to show full screen, and is hidden at all other times.
     */
    private LinearLayout fullscreenContainer;
    /**
     * Holds either the browser home view or the shared WebView container; each switch empties it
     * first, so it never holds both.
     */
    private LinearLayout webContainer;
    /**
     * Set only when the complete button creates a new WebViewLayer, so a later tap on this
     * instance does not create a second layer while no WebView is registered yet.
     */
    private WebViewLayer browserFragment;
    /**
     * Counts taps on the URL field, and its parity chooses between selecting all the text and
     * placing the cursor at the end.
     */
    private int clickCount = 0;
    private Button completeButton;
    /**
     * True between showCustomView and hideCustomView; closeBrowser reads it to make the page leave
     * fullscreen before finishing.
     */
    private boolean inFullscreen = false;

    /**
     * webview恢复显示
     */
    private void resumeWebView() {
        // Looks the container up on each call instead of caching it, so it acts on whatever
        // WebView ViewRegistry holds now, and it does nothing when the container or its WebView is
        // absent.
        WebViewContainer webViewContainer = ViewRegistry.getInstance().getWebView();
        if (webViewContainer != null) {
            WebView webView = webViewContainer.getWebView();
            if (webView != null) {
                L.d(TAG, "webView.onResume()");
                webView.onResume();
                // resumeTimers restarts JavaScript timers for every WebView in the process,
                // undoing the process-wide pauseTimers call in pauseWebView.
                webView.resumeTimers();
            }
        }

    }

    /**
     * webview暂停显示
     */
    private void pauseWebView() {
        // Called when the shared WebView is detached by the complete button or the activity is
        // destroyed, so the page stops running while it is not shown.
        WebViewContainer webViewContainer = ViewRegistry.getInstance().getWebView();
        if (webViewContainer != null) {
            WebView webView = webViewContainer.getWebView();
            if (webView != null) {
                webView.onPause();
                webView.pauseTimers();
            }
        }

    }

    /**
     * The work is posted so that it runs on the UI thread whichever thread calls it; it brings the
     * complete button back and discards the fullscreen view.
     */
    @Override
    public void hideCustomView() {
        fullscreenContainer.post(() -> {
            inFullscreen = false;
            completeButton.setVisibility(View.VISIBLE);
            fullscreenContainer.removeAllViews();
            fullscreenContainer.setVisibility(View.GONE);
        });
    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        L.d(TAG, "onShowCustomView");
        // Posted to the UI thread like hideCustomView; the complete button is hidden while the
        // fullscreen view covers the screen.
        fullscreenContainer.post(() -> {
            inFullscreen = true;
            completeButton.setVisibility(View.GONE);
            // Clearing first means at most one fullscreen view is ever shown.
            fullscreenContainer.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            fullscreenContainer.addView(view, layoutParams);
            fullscreenContainer.setVisibility(View.VISIBLE);
        });
    }

    /**
     * A status of true shows the browser home view and false shows the shared WebView. Both
     * branches start from an empty container and end with the web back icon.
     */
    @Override
    public void showWebContainer(boolean status) {
        webContainer.removeAllViews();
        LinearLayout.LayoutParams layoutParams;
        if (status) {
            // Going home clears both the URL field and FaviconLoader's URL, so the field stays
            // empty until a page sets a new URL.
            urlInput.setText(null);
            urlInput.setTextColor(getColor(R.color.c_t2));
            urlInput.setHintTextColor(getColor(R.color.c_t2));
            FaviconLoader.getInstance().setUrl(null);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The home view is created lazily and kept in ViewRegistry, so repeated switches reuse
            // one instance.
            if (ViewRegistry.getInstance().getBrowserView() == null) {
                ViewRegistry.getInstance().setBrowserView(new BrowserViewContainer(this));
            }
            webContainer.addView(ViewRegistry.getInstance().getBrowserView(), layoutParams);

            // On the home view there is no page to go forward to and no home to return to, so both
            // buttons show their invalid icons.
            titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward_invalid);
            titleView.setIv_homeImage(R.drawable.theme_ivi_common_title_ic_homepage_invalid);

        } else {
            if (ViewRegistry.getInstance().getWebView() != null) {
                View shared = ViewRegistry.getInstance().getWebView(); // may still be in WebViewLayer's layout
                // A view can have only one parent, so the shared container is detached from any
                // layout still holding it; without this, addView throws IllegalStateException.
                if (shared.getParent() != null) ((ViewGroup) shared.getParent()).removeView(shared);
                webContainer.addView(ViewRegistry.getInstance().getWebView());
                // Reattaching resumes the WebView and its timers, undoing the pause done when the
                // complete button detached it.
                resumeWebView();
                ViewRegistry.getInstance().getWebView().requestFocus();
            } else {
                L.e(TAG, "getWebViewContainer() is null");
            }
        }
        titleView.setIv_backImage(R.drawable.theme_ivi_common_title_ic_web_back);
    }

    /**
     * When a video is full screen, the page first runs document.exitFullscreen so it can leave
     * that state before the activity finishes.
     */
    @Override
    public void closeBrowser() {
        if (inFullscreen && ViewRegistry.getInstance().getWebView() != null) {
            ViewRegistry.getInstance().getWebView().getWebView().loadUrl("javascript:document.exitFullscreen()");
        }
        finish();
    }

    @Override
    public void refreshTitleState() {
        // Forward is enabled only when the WebView's history allows going forward, and home is
        // enabled whenever a WebView exists; with no WebView, both show invalid icons.
        WebViewContainer webViewContainer = ViewRegistry.getInstance().getWebView();
        if (webViewContainer != null) {
            WebView webView = webViewContainer.getWebView();
            webView.requestFocus();
            if (titleView != null) {
                L.d(TAG, "webView.canGoForward():" + webView.canGoForward());
                if (webView.canGoForward()) {
                    titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward);
                } else {
                    titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward_invalid);
                }
                titleView.setIv_homeImage(R.drawable.theme_ivi_common_title_ic_homepage);
            }
        } else {
            titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward_invalid);
            titleView.setIv_homeImage(R.drawable.theme_ivi_common_title_ic_homepage_invalid);
        }
        urlInput.setText("" + FaviconLoader.getInstance().getUrl());
        urlInput.setTextColor(getColor(R.color.c_t2));
        urlInput.setHintTextColor(getColor(R.color.c_t2));
    }

    /**
     * Passes the new configuration on to the browser home view when one is registered.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BrowserViewContainer browserViewContainer = ViewRegistry.getInstance().getBrowserView();
        if (browserViewContainer != null) {
            browserViewContainer.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen, fills the web container according to the come_from extra, and wires
        // up the title bar and complete button. An intent from BrowseLayer always gets a fresh
        // home view, and any other origin reuses the shared WebView.
        L.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(this.getColor(R.color.c_dock));
        Intent intent = getIntent();
        setContentView(net.fennora.carman.ec.R.layout.activity_browser_webview);
        rootLayout = findViewById(net.fennora.carman.ec.R.id.cl_root);

        // 手动适配底部导航栏
        getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
            // Pads the root by the bottom system inset, so a 48 px navigation bar gives 48 px of
            // bottom padding and the content stays above it. The insets are returned unchanged.
            int bottomInset = insets.getSystemWindowInsetBottom();
            // 设置精确的底部边距
            rootLayout.setPadding(
                    rootLayout.getPaddingLeft(),
                    rootLayout.getPaddingTop(),
                    rootLayout.getPaddingRight(),
                    bottomInset);
            return insets;
        });

        ScreenSize.init(this);
        TranslucentStatusUtil.setTransparent(this);
        TranslucentStatusUtil.setTextDark(this, false);
        TranslucentStatusUtil.applyStatusBarPadding(rootLayout);

        titleView = findViewById(net.fennora.carman.ec.R.id.ly_title);
        fullscreenContainer = findViewById(net.fennora.carman.ec.R.id.mirror_full_container);

        urlInput = findViewById(net.fennora.carman.ec.R.id.et_input_ac);
        urlInput.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        urlInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Odd taps put the cursor at the end and even taps select all: the first tap
                // places the cursor, the second selects everything, and the third places the
                // cursor again.
                clickCount++;
                EditText editText = ((EditText) v);
                if (clickCount % 2 == 0) {
                    editText.setSelection(0, editText.getText().length());
                } else {
                    editText.setSelection(editText.getText().length());
                }
            }
        });
        titleView.setInputVisible(false);
        // Makes this activity the target of StateListener calls made through ViewRegistry, such as
        // showWebContainer from the complete button; onDestroy clears it.
        ViewRegistry.getInstance().setCallback(this);
        webContainer = findViewById(net.fennora.carman.ec.R.id.wb_contain);
        // 该按钮用于直接关闭车机侧浏览界面
        completeButton = findViewById(net.fennora.carman.ec.R.id.bt_complete);

        webContainer.removeAllViews();
        titleView.setIv_backImage(R.drawable.theme_ivi_common_title_ic_web_back);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (intent != null) {
            if (intent.getStringExtra("come_from").equals("BrowseLayer")) {
                // Unlike showWebContainer, this path always replaces any home view in ViewRegistry
                // with a new one bound to this activity.
                BrowserViewContainer browserViewContainer = new BrowserViewContainer(BrowserWebViewActivity.this);
                ViewRegistry.getInstance().setBrowserView(browserViewContainer);
                webContainer.addView(browserViewContainer, layoutParams);

                titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward_invalid);
                titleView.setIv_homeImage(R.drawable.theme_ivi_common_title_ic_homepage_invalid);

                browserViewContainer.onNotifyChange();
            } else {
                if (ViewRegistry.getInstance().getWebView() != null) {
                    View shared = ViewRegistry.getInstance().getWebView(); // may still be in WebViewLayer's layout
                    // The same detach-then-add step as in showWebContainer, needed because the
                    // shared container can have only one parent.
                    if (shared.getParent() != null) ((ViewGroup) shared.getParent()).removeView(shared);
                    webContainer.addView(ViewRegistry.getInstance().getWebView(), layoutParams);
                    resumeWebView();
                    ViewRegistry.getInstance().getWebView().requestFocus();
                } else {
                    L.e(TAG, "getWebViewContainer() is null");
                }
            }
        }
        titleView.setKeyboardVisible(false);


        // 车机侧浏览详情界面前进
        titleView.setTitleForwardClickListener(new ShowCallback() {
            @Override
            public void onShow() {
                // Goes forward only when history allows it; otherwise the tap does nothing.
                if (ViewRegistry.getInstance().getWebView() != null) {
                    WebView webView = ViewRegistry.getInstance().getWebView().getWebView();
                    if (webView != null && webView.canGoForward()) {
                        webView.goForward();
                    }
                }
            }
        });
        // 车机侧浏览界面的“完成”按钮的点击响应事件，按输入内容打开或搜索网页后退出车机侧浏览
        completeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The WebView is detached and paused first, then a non-blank input that differs
                // from the current URL is opened, and any other input just closes the screen.
                webContainer.removeView(ViewRegistry.getInstance().getWebView());
                pauseWebView();
                if (!(urlInput.getText().toString().trim().isEmpty()) && !(urlInput.getText().toString().trim().equals(FaviconLoader.getInstance().getUrl()))) {
                    Bundle bundle = new Bundle();
                    try {
                        // Input is treated as a search query unless it starts with http, which
                        // also covers https. For example, cafe near me is encoded as cafe+near+me
                        // in the search URL, while a URL starting with http is used unchanged.
                        String url = "https://www.google.co.uk/search?q=" + URLEncoder.encode(urlInput.getText().toString().trim(), "UTF-8");
                        if (urlInput.getText().toString().trim().startsWith("http")) {
                            url = urlInput.getText().toString().trim();
                        }
                        bundle.putString("url", url);
                        ViewRegistry.getInstance().setCurrentUrl(url);
                        // With no shared WebView and no layer created here, a new WebViewLayer
                        // receives the URL and the listeners hear of the page change; if a WebView
                        // exists, the URL is loaded into it. If a layer was created but no WebView
                        // is registered yet, nothing is loaded.
                        if (ViewRegistry.getInstance().getWebView() == null && browserFragment == null) {
                            browserFragment = new WebViewLayer();
                            LayerRouter.getInstance().showFragmentWithArgs(browserFragment, bundle);
                            if (ViewRegistry.getInstance().getCallback() != null) {
                                for (WebViewListener deviceListener : ViewRegistry.getInstance().getListeners()) {
                                    deviceListener.onWebPageChange();
                                }
                                // Goes to the registered callback, which is this activity unless
                                // another has registered since. It attaches the shared WebView if
                                // one is already registered and otherwise only logs an error.
                                ViewRegistry.getInstance().getCallback().showWebContainer(false);
                            }
                            AnalyticsTracker.onAction(ActionKey.BROWSE_OPEN_APP, url);
                            // Also requests Bluetooth A2DP audio for browsing, passing whether the
                            // original music player is playing.
                            PxcManager.getInstance(AppContext.getApplication()).getCarConnector().acquireBtA2dp("start browse web", MusicPlayerStatusManager.isOriginalPlaying());
                        } else if (ViewRegistry.getInstance().getWebView() != null) {
                            ViewRegistry.getInstance().getWebView().getWebView().loadUrl(url);
                        }
                    } catch (UnsupportedEncodingException e) {
                        // Java always supports UTF-8, so this only wraps the checked exception in
                        // an unchecked one.
                        throw new RuntimeException(e);
                    }

                    finish();
                } else {
                    finish();
                }
            }
        });
        //车机侧浏览界面的后退响应事件
        titleView.setTitleBackClickListener(new CompletionCallback() {
            @Override
            public void onComplete() {
                // Back moves through WebView history first. When that history is exhausted, every
                // listener is told the layer finished and the page changed, then the home view is
                // shown. With no WebView, the screen finishes only if a home view is registered.
                if (ViewRegistry.getInstance().getWebView() != null) {
                    if (ViewRegistry.getInstance().getWebView().getWebView().canGoBack()) {
                        ViewRegistry.getInstance().getWebView().getWebView().goBack();
                    } else {
                        for (WebViewListener deviceListener : ViewRegistry.getInstance().getListeners()) {
                            deviceListener.onFinishLayer();
                            deviceListener.onWebPageChange();
                        }
                        showWebContainer(true);
                    }
                } else {
                    if (ViewRegistry.getInstance().getBrowserView() != null) {
                        finish();
                    }
                }
            }
        });

        //车机侧浏览详情界面的返回首页按键事件
        titleView.setTitleHomePageClickListener(new DismissCallback() {
            @Override
            public void onDismiss() {
                // Home skips history and notifies the listeners just as back does at the start of
                // history, then shows the home view.
                for (WebViewListener deviceListener : ViewRegistry.getInstance().getListeners()) {
                    deviceListener.onFinishLayer();
                    deviceListener.onWebPageChange();
                }
                showWebContainer(true);
                urlInput.setText(null);
                urlInput.setTextColor(getColor(R.color.c_t2));
                urlInput.setHintTextColor(getColor(R.color.c_t2));
            }
        });
    }

    @Override
    public void onDestroy() {
        L.d(TAG, "onDestroy");
        // Views are detached before the pause so the shared WebView and the fullscreen view can be
        // attached elsewhere. Clearing the callback and home view stops any caller reaching this
        // finished activity, while the WebView container itself stays in ViewRegistry.
        webContainer.removeAllViews();
        fullscreenContainer.removeAllViews();
        pauseWebView();
        if (ViewRegistry.getInstance().getListeners() != null) {
            for (WebViewListener listener : ViewRegistry.getInstance().getListeners()) {
                listener.onLifeCycleDestroy();
            }
        }
        browserFragment = null;
        if (titleView != null) {
            titleView.clearListeners();
            titleView = null;
        }
        ViewRegistry.getInstance().setCallback(null);
        ViewRegistry.getInstance().setBrowserView(null);
        // Posts the browser keyboard cancel event on the default EventBus for any subscriber.
        EventBus.getDefault().post("event_car_info_browser_keyboard_cancel");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, reapplies the theme colours and shows FaviconLoader's URL, or a
        // please-input prompt when it is empty. It then lets the home view update its theme,
        // refreshes the title bar and resumes the shared WebView.
        rootLayout.setBackgroundColor(getColor(R.color.c_bg));

        urlInput.setText(FaviconLoader.getInstance().getUrl().isEmpty() ? getString(net.fennora.carman.common.R.string.ec_please_input) : FaviconLoader.getInstance().getUrl());
        urlInput.setTextColor(getColor(R.color.c_t2));
        urlInput.setHintTextColor(getColor(R.color.c_t2));
        BrowserViewContainer browserViewContainer = ViewRegistry.getInstance().getBrowserView();
        if (browserViewContainer != null) {
            browserViewContainer.onThemeChanged();
        }

        refreshTitleState();
        resumeWebView();
    }
}
