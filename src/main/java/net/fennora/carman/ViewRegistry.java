/*
 * Process-wide, lazily created holder for the current browser view, web view, URL, a state
 * callback and a list of web view listeners, so separate components reach the same objects. Only
 * getInstance() is synchronized; the setters and the list are not.
 */
package net.fennora.carman;

import java.util.ArrayList;
import java.util.List;

import listener.WebViewListener;
import listener.StateListener;
import net.fennora.carman.view.BrowserViewContainer;
import net.fennora.carman.view.WebViewContainer;

public class ViewRegistry {


    /**
     * Holds each listener at most once, compared by equals(); getListeners() hands out this live
     * list, so callers' changes to it act here directly.
     */
    private List<WebViewListener> listeners = new ArrayList<>();
    private StateListener callback;
    private BrowserViewContainer browserView;
    private WebViewContainer webView;
    private String currentUrl;


    public static synchronized ViewRegistry getInstance() {
        if (instance == null) {
            instance = new ViewRegistry();
        }
        return instance;
    }

    private static ViewRegistry instance;

    // get set方法

    public BrowserViewContainer getBrowserView() {
        return browserView;
    }

    public StateListener getCallback() {
        return callback;
    }

    public List<WebViewListener> getListeners() {
        return listeners;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public WebViewContainer getWebView() {
        return webView;
    }

    // 添加删除方法
    public void removeListener(WebViewListener listener) {
        // Because addListener never stores a duplicate, one remove is enough to clear the
        // listener.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }


    public void setBrowserView(BrowserViewContainer browserView) {
        this.browserView = browserView;
    }


    public void setCallback(StateListener callback) {
        this.callback = callback;
    }

    public void addListener(WebViewListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }


    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public void setWebView(WebViewContainer webView) {
        this.webView = webView;
    }

}
