/*
 * Drives the car browser's layers through LayerRouter after CarLayers.host() sets up a host.
 * idle() advances the main looper by a second so fragment transactions and posted work run. The
 * tests share one WebView held by ViewRegistry: both BrowseLayer's grid and
 * BrowserWebViewActivity's input end with that WebView loading a URL. WebViewLayer reacts to its
 * client's page-start and scale callbacks, and WebPageDao holds the saved sites the start page
 * lists. tearDown releases every layer so the next test starts with an empty stack.
 */
package app.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dao.WebPageDao;
import net.fennora.carman.ViewRegistry;
import net.fennora.carman.adapter.BrowseCardAdapter;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.ec.R;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.view.BrowserWebViewActivity;

/** The car's browser: its start page lists the saved sites, a tap opens one in the web layer, whose star keeps a page; its address bar searches or opens an address. */
@RunWith(RobolectricTestRunner.class)
public class BrowseLayerTest {

    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void savedSiteOpensInTheWebLayer() {
        CarLayers.host();
        BrowseLayer layer = new BrowseLayer();
        LayerRouter.getInstance().showFragment(layer);
        idle();
        RecyclerView grid = layer.getView().findViewById(R.id.recycler_view);
        // The seeded start page yields 11 adapter items; adding or removing a seeded site changes
        // this count.
        assertEquals(11, grid.getAdapter().getItemCount());

        // Position 0 is the first seeded site; clicking its item view puts a WebViewLayer on top
        // of the stack.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof WebViewLayer);
        // The page comes from ViewRegistry, and Robolectric's shadow records the last URL loaded
        // into it.
        WebView page = ViewRegistry.getInstance().getWebView().getWebView();
        assertEquals("https://www.youtube.com/", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void eachSeededSiteIsSavedUnderItsOwnTitle() {
        CarLayers.host();
        LayerRouter.getInstance().showFragment(new BrowseLayer());
        idle();
        List<BrowseCardAdapter.CardItem> pages = WebPageDao.getInstance(RuntimeEnvironment.getApplication()).getAllWebPages();
        // Index 2 is checked for both its URL and its string-resource title, so a title taken from
        // a neighbouring site would fail.
        assertEquals("https://edition.cnn.com/", pages.get(2).url);
        assertEquals(RuntimeEnvironment.getApplication().getString(net.fennora.carman.common.R.string.url_cnn), pages.get(2).title);
    }

    @Test
    public void theStarKeepsTheOpenPageAndASecondTapLetsItGo() {
        CarLayers.host();
        // Sets the URL that the web layer opens with, before the layer is shown.
        ViewRegistry.getInstance().setCurrentUrl("https://example.org/");
        LayerRouter.getInstance().showFragment(new WebViewLayer());
        idle();
        WebView page = ViewRegistry.getInstance().getWebView().getWebView();
        // Calls onPageStarted on the installed client directly, as navigating to a news page
        // would, so the layer's current page changes without a real load.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://example.org/news", null);
        idle();

        android.view.View star = LayerRouter.getInstance().getTopFragment().getView()
                .findViewById(net.fennora.carman.common.R.id.iv_collet);
        // The first tap collects the open page and the second releases it, as isCollected()
        // reports after each tap.
        star.performClick();
        idle();
        assertTrue(ViewRegistry.getInstance().getWebView().isCollected());
        star.performClick();
        idle();
        assertFalse(ViewRegistry.getInstance().getWebView().isCollected());
    }

    @Test
    public void theZoomLabelShowsThePageScaleInPercent() {
        CarLayers.host();
        LayerRouter.getInstance().showFragment(new WebViewLayer());
        idle();
        WebView page = ViewRegistry.getInstance().getWebView().getWebView();
        // A scale change from 1 to 1.25 appears as 1.25 × 100 = 125%.
        shadowOf(page).getWebViewClient().onScaleChanged(page, 1f, 1.25f);
        idle();
        android.widget.TextView label = LayerRouter.getInstance().getTopFragment().getView().findViewById(R.id.tv_scale);
        assertEquals("125%", label.getText().toString());
    }

    @Test
    public void aSearchTypedOnTheCarShowsItsPageAndASecondAddressLoads() {
        CarLayers.host();
        // Text that is not an address, typed from the BrowseLayer entry point, becomes a search
        // URL with the space encoded as + and opens the web layer.
        type(Robolectric.buildActivity(BrowserWebViewActivity.class, browser("BrowseLayer")).setup().get(), "car news");
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof WebViewLayer);
        WebView page = ViewRegistry.getInstance().getWebView().getWebView();
        assertEquals("https://www.google.co.uk/search?q=car+news", shadowOf(page).getLastLoadedUrl());

        // the open page's address bar takes the shared page over from the web layer
        type(Robolectric.buildActivity(BrowserWebViewActivity.class, browser("WebViewLayer")).setup().get(), "https://example.org/");
        // It is the same WebView as before, now holding the typed address unchanged.
        assertEquals("https://example.org/", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * come_from names the layer the address bar was opened from; the test above passes BrowseLayer
     * and WebViewLayer.
     */
    private static Intent browser(String from) {
        return new Intent(RuntimeEnvironment.getApplication(), BrowserWebViewActivity.class).putExtra("come_from", from);
    }

    /**
     * Sets the text and lets the activity react before the complete button is pressed.
     */
    private static void type(BrowserWebViewActivity browser, String text) {
        browser.<EditText>findViewById(R.id.et_input_ac).setText(text);
        idle();
        browser.findViewById(R.id.bt_complete).performClick();
        idle();
    }

    /**
     * Runs main-looper tasks that fall due within the next second, not just those due now, so
     * short delayed posts also run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
