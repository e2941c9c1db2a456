package browser;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * A screen that follows the shared browser (BrowserManager): its page, the touches on it, its full
 * screen custom view, a click on its card and the end of the phone's browser screen.
 */
public interface BrowserCallback {
    void onPageChanged();

    void onWebTouch(float dx, float dy, boolean isDown, boolean isMove);

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    void onCardClick();

    void onLifeCycleDestroy();
}
