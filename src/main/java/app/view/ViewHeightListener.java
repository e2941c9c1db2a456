package app.view;

/**
 * The home screen's title bar: its height, and told whether the page has scrolled under it (its
 * background then shows).
 */
public interface ViewHeightListener {
    float getViewHeight();

    void onChanged(boolean visibility);
}
