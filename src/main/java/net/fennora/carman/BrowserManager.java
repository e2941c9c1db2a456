package net.fennora.carman;

import java.util.ArrayList;
import java.util.List;

import browser.BrowserCallback;
import browser.BrowserController;

/**
 * The browser on the car's display: the screens that follow it and its page view, the web
 * view container that ViewRegistry holds while a page is open (null otherwise).
 */
public class BrowserManager {
    private static final BrowserManager instance = new BrowserManager();
    private final List<BrowserCallback> callbacks = new ArrayList<>();

    public static BrowserManager getInstance() {
        return instance;
    }

    public void addCallback(BrowserCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(BrowserCallback callback) {
        callbacks.remove(callback);
    }

    public BrowserController getController() {
        return ViewRegistry.getInstance().getWebView();
    }
}
