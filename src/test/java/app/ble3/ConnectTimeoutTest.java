package app.ble3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.system.FeedbackTest;
import net.fennora.motofun.ConnectJumpManager;
import net.fennora.motofun.R;

/**
 * The connect page of a scanned HUD code: with Bluetooth on and location allowed it connects at once, and after 30 s without a link it shows the
 * failure page. The page stays open at the end: closing it stops Wi-Fi Direct discovery, which Robolectric's WifiP2pManager can't do.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTimeoutTest {

    @Test
    public void aHudThatIsNotFoundWithin30SecondsGivesTheFailurePage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        FeedbackTest.Page page = CarLayers.host(Robolectric.buildActivity(FeedbackTest.Page.class).setup().get());

        ConnectJumpManager.getInstance(page).connect("http://www.vendor.example/down6/654/655/_motofun?action=64&name=HUD&bm=AA:BB:CC:DD:EE:01");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof ConnectingLayer);
        View layer = LayerRouter.getInstance().getTopFragment().getView();
        assertEquals(View.VISIBLE, layer.findViewById(R.id.cl_connecting).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(28));
        assertEquals(View.GONE, layer.findViewById(R.id.view_connect_fail).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, layer.findViewById(R.id.view_connect_fail).getVisibility());
        assertEquals(View.GONE, layer.findViewById(R.id.cl_connecting).getVisibility());
    }
}
