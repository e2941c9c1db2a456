/*
 * Steers navigation in the YouTube layer's web view: portal player links and watch links are
 * rewritten into embed URLs and loaded directly, and each finished page updates the layer's
 * playing flag and back button. Finished embed pages get the node-removal script and an automatic
 * play() 500 ms later.
 */
package net.fennora.carman.mirror;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.common.AppStateTracker;

import net.fennora.carman.speech.VoicePresenter;
import net.fennora.carman.utils.L;

class YoutubeWebViewClient extends WebViewClient {
    final YoutubeLayer layer;

    YoutubeWebViewClient(YoutubeLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        L.d(layer.TAG(), "onPageFinished: " + url);
        // An embed page counts as playing; play() waits 500 ms and is skipped while VoicePresenter
        // reports recognition in progress.
        if (url.startsWith("https://www.youtube.com/embed")) {
            layer.isPlaying = true;
            layer.backButton.setVisibility(View.VISIBLE);
            layer.backButtonVisibility = View.VISIBLE;
            layer.injectRemoveNodeScript();
            layer.resumeOnLoad = true;
            if (VoicePresenter.isRecognizing) {
                L.d(layer.TAG(), "not play because voice is recognizing");
            } else {
                layer.handler.postDelayed(() -> {
                    layer.prepareForPlay();
                    layer.webView.loadUrl("javascript:play()");
                }, 500);
            }
        } else {
            layer.isPlaying = false;
            layer.backButton.setVisibility(View.GONE);
            layer.backButtonVisibility = View.GONE;
        }
        // After a reload started from the background, history is cleared so back cannot return to
        // pages from before the reload.
        if (layer.reloadPending) {
            layer.reloadPending = false;
            view.clearHistory();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        L.d(layer.TAG(), "url:" + url);
        // Player links from either portal host become embed URLs only while the app is in the
        // foreground; in the background the pause dialog appears instead, and returning true
        // cancels the original navigation in both cases.
        if (url.startsWith("https://video.media-portal.example/player/")) {
            if (AppStateTracker.getInstance().isForeground()) {
                url = url.replace("https://video.media-portal.example/player/", "https://www.youtube.com/embed/");
                layer.webView.loadUrl(url);
                layer.isPlaying = true;
            } else {
                layer.showPauseDialog();
            }
            return true;
        }
        if (url.startsWith("https://svideo.media-portal.example/player/")) {
            if (AppStateTracker.getInstance().isForeground()) {
                url = url.replace("https://svideo.media-portal.example/player/", "https://www.youtube.com/embed/");
                layer.webView.loadUrl(url);
                layer.isPlaying = true;
            } else {
                layer.showPauseDialog();
            }
            return true;
        }
        // Watch links become embed links without their extra parameters: watch?v=abc&t=10 turns
        // into embed/abc.
        if (url.startsWith("https://www.youtube.com/watch?v=")) {
            String newUrl = url.replace("https://www.youtube.com/watch?v=", "https://www.youtube.com/embed/");
            if (newUrl.contains("&")) {
                int andIndex = newUrl.indexOf("&");
                newUrl = newUrl.substring(0, andIndex);
            }
            layer.webView.loadUrl(newUrl);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
