/*
 * Hosts a video portal in a WebView inside the mirror layer stack, choosing the sandbox or
 * production start page from Config. A notice with an agree button covers the page until accepted;
 * after that, pause state switches between the web view and a warning text. Playback is driven by
 * calling the page's play() and pause() script functions. YoutubeWebViewClient and
 * YoutubeAppStateListener share the package-private fields (webView, backButton, handler,
 * isPlaying, reloadPending, backButtonVisibility) to rewrite player links, track playing state and
 * react to the app leaving the foreground. onCreate registers with EventBus and AppStateTracker;
 * onDestroy undoes both.
 */
package net.fennora.carman.mirror;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.common.AppStateTracker;

import net.fennora.motofun.HomeActivity;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardNoTitleDialog;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YoutubeLayer extends MirrorLayer {
    ImageView backButton;
    WebView webView;
    private TextView warningText;
    private View noticesView;
    private TextView timeFlagText;
    /**
     * Stays true until the agree button is pressed; while true, updatePausedState records the flag
     * but leaves the views alone.
     */
    private boolean noticeShowing = true;
    private TextView agreeButton;
    private final int requestCode = 123232;
    private TextView titleText;
    private int timeoutSeconds = 30;
    boolean resumeOnLoad = true;
    boolean reloadPending = false;
    boolean isPlaying = false;
    /**
     * Runs on the main thread; the delayed play and background checks are posted here, and
     * onDestroy drops any still pending.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private boolean paused = false;
    private MirrorStandardNoTitleDialog pauseDialog;
    /**
     * Visibility the back button returns to when unpaused; YoutubeWebViewClient sets it to VISIBLE
     * on embed pages and GONE elsewhere.
     */
    int backButtonVisibility = View.GONE;

    /**
     * Reads removeNode.js from assets line by line, re-adding a newline after each, and runs it in
     * the page; on an IOException the partial or empty text is still evaluated, and the callback
     * ignores the result.
     */
    final void injectRemoveNodeScript() {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            InputStream inputStream = getResources().getAssets().open("removeNode.js");
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (webView != null) {
            webView.evaluateJavascript(sb.toString(), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    final void showPauseDialog() {
        // A new dialog is built only when none exists or the last one is no longer showing, so
        // repeated calls do not stack dialogs; if the factory returns null nothing is shown.
        if (pauseDialog == null || !pauseDialog.isShowing()) {
            pauseDialog = MirrorLayerFactory.createDialog(MirrorStandardNoTitleDialog.class);
            if (pauseDialog != null) {
                pauseDialog.setContent(R.string.youtube_pause_text);
                pauseDialog.setCenterEnterText(net.fennora.carman.common.R.string.button_confirm);
                pauseDialog.show();
            }
        }
    }

    @Override
    public String TAG() {
        return "YoutubeLayer";
    }

    @Override
    public int getLayoutId() {
        return net.fennora.carman.ec.R.layout.layer_youtube;
    }

    final void prepareForPlay() {
    }

    /**
     * The notice and the web view are mutually exclusive: showing one hides the other.
     */
    public void setNoticeVisible(boolean visible) {
        warningText.setText(R.string.youtube_tips);
        warningText.setVisibility(visible ? View.VISIBLE : View.GONE);
        agreeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        webView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Unpausing restores the page and back button but does not call play(); that happens only
     * through the continue event or a finished embed load.
     */
    public void updatePausedState(boolean paused) {
        this.paused = paused;
        if (!noticeShowing) {
            warningText.setText(R.string.youtube_warning);
            warningText.setVisibility(paused ? View.VISIBLE : View.GONE);
            agreeButton.setVisibility(View.GONE);
            webView.setVisibility(paused ? View.GONE : View.VISIBLE);
            backButton.setVisibility(paused ? View.GONE : backButtonVisibility);
            if (paused && webView != null) {
                webView.loadUrl("javascript:pause()");
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back walks the web history first; the button is hidden because onPageFinished sets it
        // again for the page that loads.
        if (webView.canGoBack()) {
            backButton.setVisibility(View.GONE);
            webView.goBack();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        ViewGroup containerView = root.findViewById(net.fennora.carman.ec.R.id.rl_root);
        noticesView = root.findViewById(net.fennora.carman.ec.R.id.vip_notices_view);
        timeFlagText = root.findViewById(net.fennora.carman.ec.R.id.time_flag);
        backButton = root.findViewById(net.fennora.carman.ec.R.id.iv_back);
        warningText = root.findViewById(net.fennora.carman.ec.R.id.tv_warning);
        titleText = root.findViewById(net.fennora.carman.ec.R.id.tv_title);
        agreeButton = root.findViewById(net.fennora.carman.ec.R.id.btn_agree);
        agreeButton.setOnClickListener(v -> {
            // The flag is cleared first so that later updatePausedState calls take effect.
            noticeShowing = false;
            setNoticeVisible(false);
        });

        // An empty listener makes the notice view clickable so it takes the touches aimed at it.
        noticesView.setOnClickListener(v -> {
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButton.setVisibility(View.GONE);
                webView.goBack(); // goBack()表示返回WebView的上一页面
            }
        });

        webView = root.findViewById(net.fennora.carman.ec.R.id.web_view);
        // Color 0 is fully transparent, so the layer background shows through.
        webView.setBackgroundColor(0);
        // Enable debugging for debuggable builds only
        WebView.setWebContentsDebuggingEnabled(
                (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        String url;
        // These hosts match the player prefixes that YoutubeWebViewClient rewrites.
        if (Config.get().isSandbox()) {
            url = "https://svideo.media-portal.example/";
        } else {
            url = "https://video.media-portal.example/";
        }

        // Enable JavaScript
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true); // Allow JS to open windows
        mWebSettings.setUseWideViewPort(true); // Enable viewport meta tag
        mWebSettings.setLoadWithOverviewMode(true); // Zoom out to fit content width
        mWebSettings.setBuiltInZoomControls(false); // Disable scaling
        mWebSettings.setTextZoom(100);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        L.d(TAG(), "url:" + url);
        webView.loadUrl(url);
        EventBus.getDefault().register(this);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new YoutubeWebViewClient(this));

        // Outside HomeActivity the notice follows noticeShowing; inside it, the views keep their
        // layout visibility.
        if (!(getContext() instanceof HomeActivity)) {
            setNoticeVisible(noticeShowing);
        }
        AppStateTracker appStateTracker = AppStateTracker.getInstance();
        // The start URL is passed so the listener can reload it when the app goes to the
        // background during playback.
        appStateTracker.setListener(new YoutubeAppStateListener(this, appStateTracker, url));
    }

    @Override
    public void onDestroy() {
        // Delayed tasks and the app-state listener both reach into webView, so the view is
        // destroyed and nulled, pending callbacks removed and the tracker listener cleared.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        handler.removeCallbacksAndMessages(null);
        AppStateTracker.getInstance().setListener(null);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String tag) {
        // Only the continue tag string resumes playback through the page's play(); any other
        // string posted on the bus is ignored.
        if (TextUtils.equals("net.fennora.carman.mirror.YoutubeLayer.continue", tag)) {
            webView.loadUrl("javascript:play()");
        }
    }
}
