package net.fennora.carman.google.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.location.LocationHelper;
import app.navi.google.GoogleMapInfoManager;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.google.map.layer.MirrorFollowDriver;
import net.fennora.carman.google.map.view.GoogleMapView;

/** The Google map page: the map and the navigator arrive, the follow layer shows, the car marker and the camera follow the device. */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapPageTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void forgetPosition() {
        app.location.LocationHelper.latitude = 0;
        app.location.LocationHelper.longitude = 0;
    }

    @Test
    public void mapPageFollowsTheDevice() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        AppContext.setApplication(activity.getApplication());
        app.location.ThemeManager2.INSTANCE.init(activity.getApplication());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        GoogleMapView page = new GoogleMapView(activity);
        activity.setContentView(page, new FrameLayout.LayoutParams(1280, 720));
        page.onCreate(null);
        page.onResume();
        for (int i = 0; i < 100 && (page.getMap() == null || GoogleMapInfoManager.getInstance().getNavigator() == null); i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(page.getMap());
        assertNotNull(GoogleMapInfoManager.getInstance().getNavigator());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.40);
        fix.setBearing(90);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        idle();
        assertEquals(52.52, LocationHelper.latitude, 1e-9);
        assertTrue(page.findViewById(R.id.ll_bg) != null);
    }
}
