/*
 * Turns on scripts and DOM storage, then routes page events from its own WebViewClient and
 * WebChromeClient into one optional listener held in a field. Every callback checks that field for
 * null, so events that come before setOnWebViewActionListener or after onDestroy are dropped. Link
 * handling falls back to the WebView's own loading whenever no listener is set or the listener
 * returns false.
 */
package net.fennora.carman.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The web view of the app's own pages (membership, help, privacy): JavaScript and DOM storage on,
 * page events handed to a WebViewActionListener.
 */
public class NormalWebView extends WebView {

    /**
     * Each event does nothing unless overridden.
     */
    public abstract static class WebViewActionListener {
        /**
         * True when the listener has handled the link itself.
         */
        public boolean shouldOverrideUrl(NormalWebView webView, String url) {
            return false;
        }

        public void onPageStarted() {
        }

        public void onPageFinished(String title, String url) {
        }

        public void onTitleChanged(String title) {
        }

        public void onReceivedError(String url) {
        }

        /**
         * The page has loaded completely.
         */
        public void onComplete() {
        }
    }

    private WebViewActionListener listener;

    public NormalWebView(@NonNull Context context) {
        this(context, null);
    }

    public NormalWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The listener is given this NormalWebView rather than the plain WebView from the
                // callback, with the request's URL as a string.
                return listener != null && listener.shouldOverrideUrl(NormalWebView.this, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    // The title is read from the view at the moment the page finishes. Title
                    // changes after that arrive separately through onTitleChanged.
                    listener.onPageFinished(view.getTitle(), url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of sub-resources such as images or scripts are ignored; only a failure
                // of the main document reaches the listener.
                if (listener != null && request.isForMainFrame()) {
                    listener.onReceivedError(request.getUrl().toString());
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) {
                    listener.onTitleChanged(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress values below 100 are dropped. onComplete is raised for each report of
                // exactly 100, once per report rather than once per page.
                if (listener != null && newProgress == 100) {
                    listener.onComplete();
                }
            }
        });
    }

    public void setOnWebViewActionListener(WebViewActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stops the page and frees the view; it is not used again.
     */
    public void onDestroy() {
        // The listener is cleared first, so callbacks fired while loading stops and the view is
        // destroyed no longer reach the caller that is tearing it down.
        listener = null;
        stopLoading();
        destroy();
    }
}
