/*
 * Shows a statement page by loading a WebView with the address from StatementUrl in the
 * full-screen mirror container. The WebView background is cleared, and the view is destroyed when
 * the layer is destroyed.
 */
package app.layer2;

import android.view.View;
import android.webkit.WebView;

import statement.StatementUrl;

import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.R;

public class StatementLayer extends MirrorLayer {

    private WebView webView;

    @Override
    public String TAG() {
        return "StatementPageLayer";
    }

    /**
     * This layer uses the full-screen mirror container instead of the default one.
     */
    @Override
    public int containerId() {
        return R.id.mirror_full_container;
    }

    @Override
    public int getLayoutId() {
        return net.fennora.carman.system.R.layout.layer_statement_page;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        webView = view.findViewById(net.fennora.carman.system.R.id.statement_webview);
        // A colour of 0 is fully transparent, so the layer behind shows until the page paints.
        webView.setBackgroundColor(0);
        String url = StatementUrl.get(getContext());
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the layer's own teardown so its resources are released.
        webView.destroy();
    }
}
