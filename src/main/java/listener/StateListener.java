package listener;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * The phone's browser screen, told what the shared web view does.
 */
public interface StateListener {
    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void hideCustomView();

    void showWebContainer(boolean startPage);

    void refreshTitleState();

    void closeBrowser();
}
