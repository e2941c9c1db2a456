/*
 * Builds the off-screen map views in a Robolectric activity, with location permission granted, a
 * link channel set and Google Maps saved under which_map. It then checks which map child each view
 * holds, whether that child receives its map, and that release empties the views. A last test
 * registers a navigation-state callback on MirrorMapBoxView and checks that it stops hearing
 * MapManager after onDestroy.
 */
package net.fennora.carman.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.binding.ids.MapManager;
import net.fennora.carman.google.map.view.virtual.GoogleMapByBle;
import net.fennora.carman.google.map.view.virtual.GoogleMapByVirtual;
import net.fennora.carman.utils.BleMapPresentation;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.MapHelper;
import net.fennora.carman.utils.SpUtil;

/** The map views drawn off screen for the car's picture stream and for the BLE HUD: with Google Maps chosen on a linked car, each shows its Google map, the BLE one also when BleMapPresentation is told to update the view it holds; the car's Mapbox view lets go of the navigation state when destroyed. */
@RunWith(RobolectricTestRunner.class)
public class MapVirtualViewsTest {

    @Test
    public void virtualDisplaysDrawTheChosenGoogleMap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ChannelUtil.initLinkChannel(activity, "car");
        SpUtil.put(activity, "which_map", MapHelper.GOOGLE_MAP[1]);

        JpegMapVirtualView jpeg = new JpegMapVirtualView(activity, null);
        jpeg.showMap();
        // The cast fails unless the chosen Google map was the view's first child.
        GoogleMapByVirtual virtualMap = (GoogleMapByVirtual) jpeg.getChildAt(0);
        jpeg.showMap();
        // Calling showMap again keeps the same child instead of building a new map view.
        assertSame(virtualMap, jpeg.getChildAt(0));

        BleMapVirtualView ble = new BleMapVirtualView(activity, null);
        ble.showMap();
        GoogleMapByBle bleMap = (GoogleMapByBle) ble.getChildAt(0);
        // Runs up to 100 rounds of a 10 ms sleep plus an idle of the main looper, about one second
        // in all, until both Google maps have their map. The maps arrive asynchronously.
        for (int i = 0; i < 100 && (virtualMap.getMap() == null || bleMap.getMap() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(virtualMap.getMap());
        assertNotNull(bleMap.getMap());

        // release removes each view's map child, leaving both views empty.
        jpeg.release();
        ble.release();
        assertTrue(jpeg.getChildCount() == 0 && ble.getChildCount() == 0);
    }

    @Test
    public void theBleMapPresentationShowsTheMapOnTheViewItHolds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ChannelUtil.initLinkChannel(activity, "car");
        SpUtil.put(activity, "which_map", MapHelper.GOOGLE_MAP[1]);
        BleMapVirtualView ble = new BleMapVirtualView(activity, null);
        // Attaching the view to the activity's window puts it in a real layout before the
        // presentation updates it.
        activity.setContentView(ble);
        BleMapPresentation.getInstance().setBleMapVirtualView(ble);
        BleMapPresentation.getInstance().updateMapView();
        shadowOf(Looper.getMainLooper()).idle();
        // The singleton is cleared so that it does not keep this view into later tests; the child
        // is still checked afterwards.
        BleMapPresentation.getInstance().setBleMapVirtualView(null);
        assertTrue(ble.getChildAt(0) instanceof GoogleMapByBle);
        ble.release();
    }

    @Test
    public void theMapboxViewNoLongerHearsTheNavigationStateOnceDestroyed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MirrorMapBoxView view = new MirrorMapBoxView(activity);
        List<Object> heard = new ArrayList<>();
        // heard::add records every state value passed to the callback.
        view.setNavigationStateCallback(heard::add);
        MapManager.INSTANCE.setNavigationRunning(true);
        view.onDestroy();
        MapManager.INSTANCE.setNavigationRunning(false);
        // Only the true sent before onDestroy is recorded; the false sent after it never arrives.
        assertEquals(List.of(true), heard);
    }
}
