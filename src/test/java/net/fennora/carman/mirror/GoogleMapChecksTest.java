/*
 * Drives the map card's click handler and the navigation-readiness check from the stored sign-in
 * token and membership flags. The first test grants both location permissions and gives the active
 * network internet capability. It then changes the stored state one step at a time, from signed
 * out, to signed in, to member, and clicks the card after each step. The second test shows the map
 * layer and writes a different navigation-plan JSON before each readiness check through
 * BridgeProxy. tearDown releases every layer so the next test starts with an empty stack.
 */
package net.fennora.carman.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.galsatro.BridgeProxy;
import app.layer2.MemberCenterLayer;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.utils.SpUtil;

/** The checks in front of the car's Google map: sign-in and membership at the card, a valid navigation plan for the map's actions. */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapChecksTest {

    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void cardOpensTheMapOnlyForASignedInMember() {
        Activity activity = CarLayers.host();
        Application application = activity.getApplication();
        // Permissions are granted through the shadow application, so no permission prompt appears
        // during the clicks.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Robolectric's shadow ConnectivityManager reports these capabilities for the active
        // network; this is how the test gives the device internet.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);

        // signed out: the sign-in starts on the phone, the map stays shut
        PalaceGridItemGoogleMap.onCardClick(activity);
        idle();
        // With no token stored, the click starts an activity for result with request code 123 and
        // pushes no layer, so the top stays null.
        assertEquals(123, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(LayerRouter.getInstance().getTopFragment());

        // signed in without a membership: the member centre
        SpUtil.put(application, "X-TOKEN", "token");
        PalaceGridItemGoogleMap.onCardClick(activity);
        idle();
        // Only the token is stored at this point; without the map flag in the vip_status
        // preferences, the card routes to the member centre.
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof MemberCenterLayer);

        // a member: the map
        application.getSharedPreferences("vip_status", 0).edit().putBoolean("mapbox_valid", true).commit();
        // The flag on the line above is written with commit(), which writes synchronously, so it
        // is already stored when this click reads it.
        PalaceGridItemGoogleMap.onCardClick(activity);
        idle();
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof GoogleMapLayer);
    }

    @Test
    public void mapsActionsNeedAValidNavigationPlanWhileTheLayerShows() {
        Activity activity = CarLayers.host();
        // The layer stays shown for every readiness check that follows.
        LayerRouter.getInstance().showFragment(new GoogleMapLayer());
        idle();
        // signed out: refused, and the vehicle's serial number is asked for instead
        assertFalse(BridgeProxy.getInstance().isNavigationReady());
        SpUtil.put(activity, "X-TOKEN", "token");
        SpUtil.put(activity, "valid_function_google_navi", "{\"user_type\":-1}");
        // With a token stored, a plan whose user_type is -1 still reads as not ready.
        assertFalse(BridgeProxy.getInstance().isNavigationReady());
        SpUtil.put(activity, "valid_function_google_navi", "{\"user_type\":1}");
        // Only after user_type is changed to 1 does the same check report ready.
        assertTrue(BridgeProxy.getInstance().isNavigationReady());
    }
}
