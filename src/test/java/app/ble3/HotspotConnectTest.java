package app.ble3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;

import net.fennora.carman.WifiDirectPresenter;
import net.fennora.carman.common.base.WifiDirectScanner;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.system.FeedbackTest;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.WifiNetworkOwner;
import net.fennora.motofun.ConnectJumpManager;
import net.fennora.motofun.R;

/**
 * The connect page of a scanned hotspot code: its Wi-Fi row joins the car's hotspot (WifiNetworkOwner). A joined
 * hotspot reaches the page through the app's dialog presenter (registered as HomeActivity does), which shows the
 * connecting page; when the system can't join it the failure reaches the page through ConnectBridge's Impl, which
 * shows the failure page.
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotConnectTest {

    @Test
    public void aJoinedHotspotGivesTheConnectingPage() {
        View layer = clickTheWifiRow();
        joinRequest().onAvailable(ShadowNetwork.newInstance(7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, layer.findViewById(R.id.cl_connecting).getVisibility());
        assertTrue(ConnectJumpManager.qrHotspotShown);
    }

    @Test
    public void aHotspotThatCannotBeJoinedGivesTheFailurePage() {
        View layer = clickTheWifiRow();
        joinRequest().onUnavailable();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, layer.findViewById(R.id.view_connect_fail).getVisibility());
    }

    @Test
    public void aRetryAfterAFailedHotspotStaysOnTheExplainPage() {
        View layer = clickTheWifiRow();
        NetworkCallback join = joinRequest();
        join.onAvailable(ShadowNetwork.newInstance(7));
        shadowOf(Looper.getMainLooper()).idle();
        join.onUnavailable();
        // (clicks closer together than the throttle's interval are dropped)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // (the explain page stops Wi-Fi Direct discovery again, which Robolectric's WifiP2pManager can't)
        WifiDirectScanner scanner = WifiDirectScanner.getInstance(RuntimeEnvironment.getApplication());
        Object p2p = ReflectionHelpers.getField(scanner, "p2pManager");
        ReflectionHelpers.setField(scanner, "p2pManager", null);
        try {
            FeedbackTest.click(layer.findViewById(R.id.btn_connect));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        } finally {
            ReflectionHelpers.setField(scanner, "p2pManager", p2p);
        }
        assertEquals(View.VISIBLE, layer.findViewById(R.id.view_connect_explain).getVisibility());
        assertEquals(View.GONE, layer.findViewById(R.id.view_connect_fail).getVisibility());
    }

    /** Opens the page of a scanned hotspot code and clicks its Wi-Fi row; the page stays on its explain page. */
    private static View clickTheWifiRow() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SpUtil.put(app, "show_hotspot_by_hand", true);
        ReflectionHelpers.setStaticField(WifiNetworkOwner.class, "mInstance", null);
        FeedbackTest.Page page = CarLayers.host(Robolectric.buildActivity(FeedbackTest.Page.class).setup().get());
        new WifiDirectPresenter(page).registerListener();

        ConnectJumpManager.getInstance(page).connect("http://www.vendor.example/down6/654/655/_motofun?action=512&ssid=CarAP_9&pwd=car-pass&ip=127.0.0.1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof ConnectingLayer);
        View layer = LayerRouter.getInstance().getTopFragment().getView();
        // (joining first stops Wi-Fi Direct discovery, which Robolectric's WifiP2pManager can't: the scanner goes without it)
        WifiDirectScanner scanner = WifiDirectScanner.getInstance(app);
        Object p2p = ReflectionHelpers.getField(scanner, "p2pManager");
        ReflectionHelpers.setField(scanner, "p2pManager", null);
        try {
            FeedbackTest.click(layer.findViewById(R.id.tv_wifi_status));
        } finally {
            ReflectionHelpers.setField(scanner, "p2pManager", p2p);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, layer.findViewById(R.id.view_connect_fail).getVisibility());
        assertEquals(View.GONE, layer.findViewById(R.id.cl_connecting).getVisibility());
        return layer;
    }

    private static NetworkCallback joinRequest() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        return shadowOf(connectivity).getNetworkCallbacks().iterator().next();
    }
}
