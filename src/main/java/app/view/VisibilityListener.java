package app.view;

/**
 * Told by a page's buttons whether the page is to be shown on (onShow) or hidden (onHide).
 */
public interface VisibilityListener {
    void onShow();

    void onHide();
}
