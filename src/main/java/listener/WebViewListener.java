package listener;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * A browser page on the car's screen that follows the shared web view: its page, its full
 * screen custom view, its zoom and the end of the phone's browser screen.
 */
public interface WebViewListener {
    default void onWebPageChange() {
    }

    default void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    default void onHideCustomView() {
    }

    default void onScaleChanged(float oldScale, float newScale, boolean canZoomIn, boolean canZoomOut) {
    }

    default void onLifeCycleDestroy() {
    }

    default void onFinishLayer() {
    }

    default void onCardClick() {
    }
}
