/*
 * Shows a browser page inside a mirror layer. It builds a WebViewContainer into wb_contain and
 * wires the title bar's back, forward, home, favorite, zoom and keyboard controls. While driving,
 * a cover hides pages whose URL is not normal. The layer registers itself in ViewRegistry as a
 * WebViewListener in onCreate and onResume and removes itself in onPause and onDestroy. The
 * keyboard button detaches the container and opens BrowserWebViewActivity, and onLifeCycleDestroy
 * attaches the registry's view back and resumes it. onDestroy stores the zoom of favorite pages,
 * resets the shared ViewRegistry, FaviconLoader and WebViewCaseUtils state and releases the
 * WebView.
 */
package app.layer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SPUtils;

import app.common.FaviconLoader;
import app.common.StringHelper;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.ViewRegistry;
import net.fennora.carman.common.base.mirror.CompletionCallback;
import net.fennora.carman.common.base.mirror.DismissCallback;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.ResultCallback;
import net.fennora.carman.common.base.mirror.ShowCallback;
import net.fennora.carman.common.base.mirror.StartCallback;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.mirror.LayerBorwseTitleView;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.DrivingModeUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.ScreenBrightnessUtils;
import net.fennora.carman.utils.WebViewCaseUtils;
import net.fennora.carman.view.BrowserWebViewActivity;
import net.fennora.carman.view.WebViewContainer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import listener.WebViewListener;
import listener.StateListener;

public class WebViewLayer extends MirrorLayer implements WebViewListener {
    final String TAG = "WebViewLayer";
    private ConstraintLayout rootLayout;
    private LayerBorwseTitleView titleView;
    private LinearLayout wbContain;

    //全屏状态
    private LinearLayout fullscreenContainer;

    //缩放相关
    private TextView scaleText;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    /**
     * Created in onCreate and set to null in onDestroy after releaseWebView; the zoom and touch
     * handlers ask it for its WebView each time instead of using browserWebView.
     */
    private WebViewContainer browserWebViewCotainer;
    /**
     * The container's WebView, read once in onCreate; back, forward, scale and pause/resume calls
     * all go through this reference.
     */
    private WebView browserWebView;
    private ConstraintLayout resolutionPanel;
    /**
     * Whether the current page is a favorite: toggled by the favorite button, refreshed from the
     * container in onWebPageChange, and checked in onDestroy to decide whether to store the page's
     * zoom.
     */
    private  boolean isCollection;

    /**
     * Cover over the page whose visibility only updateDrivingCover sets; its back button finishes
     * the layer.
     */
    private View mLvCover;

    @Override
    public String TAG() {
        return "WebViewLayer";
    }

    @Override
    public int getLayoutId() {
        return net.fennora.carman.ec.R.layout.layer_webview1;
    }


    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        rootLayout = view.findViewById(net.fennora.carman.ec.R.id.cl_root);
        scaleText = view.findViewById(net.fennora.carman.ec.R.id.tv_scale);
        zoomInButton = view.findViewById(net.fennora.carman.ec.R.id.iv_add);
        zoomInButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                //放大10%
                float scale = WebViewCaseUtils.getInstance().getNewScale();
                // Sets the initial scale one whole unit above the current scale, in percent: a
                // current scale of 1.2 gives (1.2 + 1) * 100 = 220.
                WebView webView = browserWebViewCotainer.getWebView();
                if (webView != null){
                    webView.setInitialScale((int) ((scale + 1)* 100f));
                }
            }
        });
        titleView = view.findViewById(net.fennora.carman.ec.R.id.ly_title);
        titleView.setCollectAndResolutionVisible(true);
        titleView.setTitleForwardClickListener(new ShowCallback() {
            @Override
            public void onShow() {
                // Forward is taken only when the history has a next entry, so a tap at the end of
                // the history does nothing.
                if (browserWebView.canGoForward()) {
                    browserWebView.goForward();
                }
            }
        });
        fullscreenContainer = view.findViewById(net.fennora.carman.ec.R.id.mirror_full_container_web);
        zoomOutButton = view.findViewById(net.fennora.carman.ec.R.id.iv_red);
        zoomOutButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                //缩小10%
                float scale = WebViewCaseUtils.getInstance().getNewScale();
                // One whole unit below the current scale, in percent: 1.2 gives (1.2 - 1) * 100,
                // which is 20 after the int cast.
                WebView webView = browserWebViewCotainer.getWebView();
                if (webView != null){
                    webView.setInitialScale((int) ((scale - 1)* 100f));
                }
            }
        });
        mLvCover = view.findViewById(net.fennora.carman.ec.R.id.ll_browser_drive_cover);
        view.findViewById(net.fennora.carman.ec.R.id.iv_browser_drive_cover_back).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        // EventBus throws when an already registered subscriber registers again, so the check
        // keeps a repeated onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        resolutionPanel = view.findViewById(net.fennora.carman.ec.R.id.ct_layout);
        // The keyboard button's check and activity launch are done by WebViewTopClickListener,
        // which calls back into openBrowserActivity.
        titleView.setTitleKeyBoardClickListener(new WebViewTopClickListener(this));
        //左上角后退图标
        titleView.setTitleBackClickListener(new CompletionCallback() {
            @Override
            public void onComplete() {
                // Nothing happens while there is no WebView. With no back history, every
                // ViewRegistry listener gets onLifeCycleDestroy before the layer finishes.
                if (browserWebView != null) {
                    if (browserWebView.canGoBack()) {
                        browserWebView.goBack();
                    } else {
                        if (ViewRegistry.getInstance().getListeners() != null) {
                            for (WebViewListener listener : ViewRegistry.getInstance().getListeners()) {
                                listener.onLifeCycleDestroy();
                            }
                        }
                        finish();
                    }
                }
            }
        });
        //点击收藏
        titleView.setTitleCollectClickListener(new ResultCallback() {
            @Override
            public void onResult() {
                // Toggles the favorite, deletes or saves the page through the container, shows the
                // matching toast, then updates the title icon to the new state.
                if (isCollection) {
                    isCollection = false;
                    browserWebViewCotainer.deleteWebViewInfo();
                    ToastUtil.showToastRes(net.fennora.carman.common.R.string.cancel_favorite);
                } else {
                    isCollection = true;
                    browserWebViewCotainer.saveWebViewInfo();
                    ToastUtil.showToastRes(net.fennora.carman.common.R.string.success_favorite);
                }
                titleView.setCollected(isCollection);
            }
        });
        //左上角返回首页
        titleView.setTitleHomePageClickListener(new DismissCallback() {
            @Override
            public void onDismiss() {
                // Unlike the back button, home skips the history check: it always notifies the
                // listeners and finishes.
                if (ViewRegistry.getInstance().getListeners() != null) {
                    for (WebViewListener listener : ViewRegistry.getInstance().getListeners()) {
                        listener.onLifeCycleDestroy();
                    }
                }
                finish();
            }
        });

        //当前倍率调整
        titleView.setTitleResolutionClickListener(new StartCallback() {
            @Override
            public void onStart() {
                // Toggles the zoom panel; on opening, it shows the current scale as a whole
                // percent, so 1.5 shows "150%".
                if (resolutionPanel != null) {
                    if (resolutionPanel.getVisibility() == View.VISIBLE) {
                        resolutionPanel.setVisibility(View.GONE);
                    } else {
                        resolutionPanel.setVisibility(View.VISIBLE);
                        float newScale = WebViewCaseUtils.getInstance().getNewScale();
                        scaleText.setText((int) (newScale * 100) + "%");
                    }
                }
            }
        });
        // Raises the zoom panel above its siblings so it draws over the page area.
        resolutionPanel.bringToFront();
        //webview
        wbContain = view.findViewById(net.fennora.carman.ec.R.id.wb_contain);
        browserWebViewCotainer = new WebViewContainer(getContext());

        // Each URL the container reports runs the driving-cover check again.
        browserWebViewCotainer.setOnBrowserUrlChangeListener(url -> updateDrivingCover(url));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wbContain.addView(browserWebViewCotainer, params);
        browserWebView = browserWebViewCotainer.getWebView();
        // Publishes the container and this layer in ViewRegistry so other components can reach the
        // page and call back into this layer.
        ViewRegistry.getInstance().setWebView(browserWebViewCotainer);
        ViewRegistry.getInstance().addListener(this);

        if (browserWebView != null) {
            // A touch on the page closes the zoom panel and gives the WebView focus. Returning
            // false lets the WebView still handle the touch itself.
            browserWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (resolutionPanel != null && resolutionPanel.getVisibility() == View.VISIBLE){
                        resolutionPanel.setVisibility(View.GONE);
                    }
                    WebView webView = browserWebViewCotainer.getWebView();
                    if (webView != null){
                        webView.setFocusable(true);
                        webView.requestFocus();
                        webView.setFocusableInTouchMode(true);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * With the screen off or locked, only a hint toast is shown and the page stays in the layer.
     * Otherwise the container is detached and paused before BrowserWebViewActivity starts. It
     * starts from the last remaining activity with FLAG_ACTIVITY_NEW_TASK, since the layer's
     * context may not be an activity.
     */
    final void openBrowserActivity() {
        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {//灭屏幕
            ToastUtil.showToast(getContext(), StringHelper.getKeepAppOpenHint());
        } else {
            wbContain.removeView(browserWebViewCotainer);
            pauseWebView();

            Activity topActivity = ActivityStackManager.getInstance().getLastRemainActivity();
            Intent intent = new Intent(getContext(), BrowserWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("come_from", TAG());
            if (topActivity != null) {
                topActivity.startActivity(intent);
            }
            // The keyboard event is posted even when there was no activity to start from.
            EventBus.getDefault().post("event_car_info_browser_keyboard");
        }
    }

    /**
     * Reverses openBrowserActivity: clears wb_contain, attaches the view ViewRegistry holds,
     * resumes it and posts the cancel event. It does nothing before onCreate or after onDestroy
     * has set the registry's view to null.
     */
    @Override
    public void onLifeCycleDestroy() {
        if (wbContain != null && ViewRegistry.getInstance().getWebView() != null) {
            L.d(TAG(), "onLifeCycleDestroy");
            wbContain.removeAllViews();
            wbContain.addView(ViewRegistry.getInstance().getWebView());
            resumeWebView();
            EventBus.getDefault().post("event_car_info_browser_keyboard_cancel");
        }
    }

    @Override
    public void onCardClick() {
        L.d(TAG(), "onCardClick");
        if (wbContain != null) {
            wbContain.removeView(browserWebViewCotainer);
        }
        pauseWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must run before setNewScale(1f) below and before the WebView is released: for a favorite
        // page with scale 1.25, it stores 125 under that page's URL.
        if (isCollection) {
            WebViewCaseUtils.getInstance().setWebScale(browserWebView.getUrl(), (int) (WebViewCaseUtils.getInstance().getNewScale() *100f));
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        zoomInButton.setOnClickListener(null);
        zoomOutButton.setOnClickListener(null);
        // Clears the shared singletons so the next browser layer starts without this page's URL,
        // view, favicon state or zoom (scale 1).
        ViewRegistry.getInstance().setCurrentUrl(null);
        ViewRegistry.getInstance().setWebView(null);
        FaviconLoader.getInstance().reset();
        WebViewCaseUtils.getInstance().setNewScale(1f);
        if (browserWebViewCotainer != null){
            browserWebViewCotainer.releaseWebView();
            browserWebViewCotainer = null;
        }
        if (titleView != null){
            titleView.clearListeners();
            titleView = null;
        }
        ViewRegistry.getInstance().removeListener(this);
        SPUtils.getInstance().put("is_white_application", false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        L.d(TAG(), "onEventMainThread: " + event);
        // This layer also posts its own keyboard event strings, which arrive here too; only the
        // driving and stop events re-run the cover check with the current URL.
        if (TextUtils.equals(event, "event_car_info_driving") || TextUtils.equals(event, "event_car_info_stop")) {
            updateDrivingCover(browserWebView != null ? browserWebView.getUrl() : null);
        }
    }

    /**
     * Runs on every onResume. It reapplies the themed colors and drawables, then calls
     * onWebPageChange so the favorite and forward icons also pick up the themed resources.
     */
    public void applyTheme() {
        if (browserWebViewCotainer != null) {
            browserWebViewCotainer.onThemeChanged();
        }
        scaleText.setTextColor(getContext().getColor(R.color.c_t1));
        titleView.setIv_homeImage(R.drawable.theme_ivi_common_title_ic_homepage);
        titleView.setIv_backImage(R.drawable.theme_ivi_common_title_ic_web_back);
        resolutionPanel.setBackgroundColor(getContext().getColor(R.color.c_popup_bg));
        zoomInButton.setImageResource(R.drawable.theme_ivi_common_title_ic_enlarge);
        zoomOutButton.setImageResource(R.drawable.theme_ivi_common_title_ic_reduce);
        onWebPageChange();
        OutlineProvider.clipRoundRect(resolutionPanel, R.dimen.r_3);
        StateListener callback = ViewRegistry.getInstance().getCallback();
        if (callback != null) {
            callback.refreshTitleState();
        }
    }

    @Override
    public void onWebPageChange() {
        L.d(TAG(), "onWebPageChange");
        WebViewListener.super.onWebPageChange();
        if (browserWebViewCotainer != null) {
            // The container is the source of the favorite state; after onDestroy it is null and
            // isCollection keeps its last value.
            isCollection = browserWebViewCotainer.isCollected();
        }
        if (titleView != null) {
            titleView.setCollected(isCollection);
            if (browserWebView != null) {
                // The forward icon shows the active or invalid drawable depending on whether the
                // history has a next entry.
                if (browserWebView.canGoForward()) {
                    titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward);
                } else {
                    titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward_invalid);
                }
                titleView.setInputTextHint(FaviconLoader.getInstance().getUrl());
            }
        }
    }

    @Override
    public void onFinishLayer() {
        L.d(TAG(), "onFinishLayer");
        finish();
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        L.d(TAG(), "onShowCustomView");
        // Posted so the view swap runs on the UI thread. The custom view fills the fullscreen
        // container (-1 is MATCH_PARENT), while the page and title bar are hidden.
        fullscreenContainer.post(() -> {
            fullscreenContainer.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            fullscreenContainer.addView(view, params);
            fullscreenContainer.setVisibility(View.VISIBLE);
            wbContain.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        });
    }

    @Override
    public void onHideCustomView() {
        L.d(TAG(), "onHideCustomView");
        // Reverses onShowCustomView by emptying and hiding the fullscreen container and showing
        // the page and title again.
        fullscreenContainer.post(() -> {
            fullscreenContainer.removeAllViews();
            fullscreenContainer.setVisibility(View.GONE);
            wbContain.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * 判断是否是 正常页面（非空、有host、非mv页面）：返回 true
     * 其他：返回 false
     */
    private boolean isNormalUrl(String url) {
        // A URL without a host, such as a bare path, is not normal. Neither is an empty URL, so
        // the cover also shows on a blank page while driving.
        if (TextUtils.isEmpty(url)) return false;

        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) return false;

        // 不是mv相关页面
        return !WebViewCaseUtils.isMvWebView(url);
    }

    /**
     * The cover appears only when driving and the URL is not normal. When not driving, it is
     * always hidden whatever the URL.
     */
    private void updateDrivingCover(String url) {
        if (mLvCover == null) {
            return;
        }
        boolean isDriving = DrivingModeUtils.isDrivingModeNew();

        boolean isNormalUrl = isNormalUrl(url);
        boolean showCover = isDriving && !isNormalUrl; // 驾驶 + 异常页 -> 遮罩

        L.d(TAG(), "updateDrivingCover: url=" + url + ", showCover=" + showCover);
        mLvCover.setVisibility(showCover ? View.VISIBLE : View.GONE);
    }

    private void pauseWebView(){
        if (browserWebView != null){
            browserWebView.onPause();
            // pauseTimers is process-wide in WebView, so it also pauses timers of any other
            // WebView in the app until resumeTimers runs.
            browserWebView.pauseTimers();
        }
    }

    private void resumeWebView(){
        if (browserWebView != null){
            browserWebView.onResume();
            browserWebView.resumeTimers();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        applyTheme();

        if (browserWebView != null) {
            String url = browserWebView.getUrl();
            int scale = WebViewCaseUtils.getInstance().getWebScale(url);
            // The scale is first set to 1, then replaced by the stored scale unless that is 100: a
            // stored 125 ends as setInitialScale(125), a stored 100 stays at 1.
            browserWebView.setInitialScale(1);
            if (scale != 100){
                browserWebView.setInitialScale(scale);//初始化缩放倍率
            }
            L.d(TAG(), "mScale:" + scale + "   ,url:" + url);
            // The stored flag is true for any page that is not an MV page; onDestroy writes it
            // back to false.
            SPUtils.getInstance().put("is_white_application", !WebViewCaseUtils.isMvWebView(url));
        }
        resumeWebView();
        ViewRegistry.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseWebView();
        // Removing the listener here means registry callbacks reach this layer only between
        // onResume and onPause.
        ViewRegistry.getInstance().removeListener(this);
    }

    @Override
    public void onScaleChanged(float oldScale, float newScale, boolean isZoomingIn, boolean isZoomingOut) {
        // Posting runs the update on the UI thread whichever thread reports the change. newScale
        // 1.257 shows "125%" because of the int cast.
        scaleText.post(new Runnable() {
            @Override
            public void run() {
                scaleText.setText((int) (newScale * 100) + "%");
                // Each flag picks the active or the invalid drawable for its button: a false
                // isZoomingIn shows the enlarge button as invalid.
                if (isZoomingIn){
                    zoomInButton.setImageResource(R.drawable.theme_ivi_common_title_ic_enlarge);
                }else{
                    zoomInButton.setImageResource(R.drawable.theme_ivi_common_title_ic_enlarge_invalid);
                }
                if (isZoomingOut){
                    zoomOutButton.setImageResource(R.drawable.theme_ivi_common_title_ic_reduce);
                }else{
                    zoomOutButton.setImageResource(R.drawable.theme_ivi_common_title_ic_reduce_invalid);
                }
            }
        });
    }
}
