package app.layer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.layer2.MemberCenterLayer;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.utils.SpUtil;

/** The twin space stays behind its membership: a signed-in user without it gets the member centre. */
@RunWith(RobolectricTestRunner.class)
public class TwinSpaceTest {

    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void twinSpaceWithoutMembershipOpensTheMemberCentre() {
        Activity activity = CarLayers.host();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        SpUtil.put(activity.getApplication(), "X-TOKEN", "t1");

        VM2LauncherLayer.open(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof MemberCenterLayer);
    }
}
