package browser;

/**
 * The shared browser's page view (WebViewContainer, as BrowserManager hands it on): themed
 * with the screens that show it and released when the browser ends.
 */
public interface BrowserController {
    void destroy();

    void onThemeChanged();
}
