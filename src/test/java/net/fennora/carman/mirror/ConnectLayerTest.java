/*
 * Shows the connect guide layer and checks its pages and buttons against the stored connect-mode
 * setting. Each test first builds something to show layers on, either the CarLayers host or the
 * car's own screen, and then opens the guide with showConnectGuide. tearDown releases every layer
 * through the shared LayerRouter, so each test starts with an empty stack. The idle helper runs
 * one second of main-looper time, which lets layer transactions and click handlers finish before
 * the assertions read the result.
 */
package net.fennora.carman.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.ec.R;
import net.fennora.carman.utils.SpUtil;
import net.fennora.motofun.mirror.VirtualScreenRootStandard;

/** The car's connect guide: a USB page and a WLAN page, as the car's connect modes allow. */
@RunWith(RobolectricTestRunner.class)
public class ConnectLayerTest {

    @After
    public void tearDown() {
        // LayerRouter is one shared instance, so a layer left from one test would otherwise show
        // up in the next test's getTopFragment check.
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void unrestrictedCarShowsBothPagesAndWlanHelpOpensTheSteps() {
        CarLayers.host();
        ConnectLayer layer = showConnectGuide();
        ViewPager2 pager = layer.getView().findViewById(R.id.vp_connect);
        assertEquals(2, pager.getAdapter().getItemCount());

        // Checking the WLAN radio button moves the pager to index 1. The change is posted, so idle
        // has to run before currentItem is read.
        layer.getView().<android.widget.RadioButton>findViewById(R.id.rb_wlan).setChecked(true);
        idle();
        assertEquals(1, pager.getCurrentItem());
        layer.getView().findViewById(net.fennora.carman.common.R.id.tv_wlan_help).performClick();
        idle();
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof WifiConnectHelpLayer);
    }

    @Test
    public void usbOnlyCarShowsTheUsbPageAlone() {
        // The connect setting is stored before the host and the layer exist, so the layer reads
        // the value 1 when it builds its pages. With that value the pager holds one page and the
        // WLAN button is GONE.
        SpUtil.putSupportConnect(1);
        CarLayers.host();
        ConnectLayer layer = showConnectGuide();
        assertEquals(1, layer.getView().<ViewPager2>findViewById(R.id.vp_connect).getAdapter().getItemCount());
        assertEquals(View.GONE, layer.getView().findViewById(R.id.rb_wlan).getVisibility());
    }

    @Test
    public void theBackButtonClosesTheGuide() {
        // the car's own screen, whose back closes the top layer
        new VirtualScreenRootStandard(RuntimeEnvironment.getApplication(), null);
        ConnectLayer layer = showConnectGuide();
        SystemClock.sleep(700); // past the clicks' shared throttle
        layer.getView().findViewById(R.id.iv_back).performClick();
        idle();
        // The test only needs the guide to be off the top, so it accepts any other top layer, or
        // none at all.
        assertNotSame(layer, LayerRouter.getInstance().getTopFragment());
    }

    private static ConnectLayer showConnectGuide() {
        // Each call creates a fresh layer, so no test reuses another test's view. The idle step
        // runs the show, so getView returns the built view when the caller uses it.
        ConnectLayer layer = new ConnectLayer();
        LayerRouter.getInstance().showFragment(layer);
        idle();
        return layer;
    }

    private static void idle() {
        // Advances the main looper's clock by one second and runs every task that falls due in
        // that time, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
