package app.view;

/**
 * A view that a presenter talks to.
 */
public interface BaseViewCallback {
    /** The view's layer left the screen's stack. */
    void onLayerDetached();

    /** Another layer covers the view's layer. */
    void onLayerHidden();

    /** The state the view showed was cleared (logged out). */
    void onStateCleared();

    /** The view closes itself. */
    void goBack();
}
