package net.fennora.carman.google.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.libraries.navigation.DisplayOptions;
import com.google.android.libraries.navigation.NavigationApi;
import com.google.android.libraries.navigation.NavigationUpdatesOptions;
import com.google.android.libraries.navigation.Navigator;
import com.google.android.libraries.navigation.RoutingOptions;
import com.google.android.libraries.navigation.Waypoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.binding.ids.MapManager;
import app.galsatro.BridgeProxy;
import app.navi.GoogleMapNaviInfo;
import headunit.HeadUnit;
import nav.lane.NavBanner;
import nav.lane.NavStep;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.sdk_communication.PxcManager;
import app.navi.google.GoogleMapInfoManager;
import listener.NaviListener;

/** Turn-by-turn data in: the navigator's messages (what 7200) reach the map's listeners through NavInfoReceivingService. */
@RunWith(RobolectricTestRunner.class)
public class NavInfoReceivingTest {
    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void forgetPosition() {
        app.location.LocationHelper.latitude = 0;
        app.location.LocationHelper.longitude = 0;
    }

    @Test
    public void guidanceUpdatesReachTheNavigationListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the host binds the app's service as Android would
        NavInfoReceivingService service = Robolectric.buildService(NavInfoReceivingService.class).create().get();
        ComponentName name = new ComponentName(app, NavInfoReceivingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, service.onBind(null));

        List<GoogleMapNaviInfo> received = new ArrayList<>();
        GoogleMapInfoManager.getInstance().addNaviListener(new NaviListener() {
            public void onNaviStart() {}
            public void onReceiveNavInfo(GoogleMapNaviInfo info) { received.add(info); }
            public void onArrival() {}
        });

        Navigator[] navigator = new Navigator[1];
        NavigationApi.getNavigator(app, new NavigationApi.NavigatorListener() {
            public void onNavigatorReady(Navigator n) { navigator[0] = n; }
            public void onError(int code) { throw new AssertionError(code); }
        });
        idle();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix(48.1000, 11.5000));
        idle();
        Navigator.RouteStatus[] status = new Navigator.RouteStatus[1];
        navigator[0].setDestinations(Arrays.asList(
                Waypoint.builder().setTitle("Bridge").setLatLng(48.1100, 11.5000).build(),
                Waypoint.builder().setTitle("Harbour").setLatLng(48.1100, 11.5150).build()),
                new RoutingOptions().travelMode(0), new DisplayOptions()).setOnResultListener(s -> status[0] = s);
        for (int i = 0; i < 200 && status[0] == null; i++) { Thread.sleep(10); idle(); }
        assertEquals(Navigator.RouteStatus.OK, status[0]);
        assertTrue(navigator[0].registerServiceForNavUpdates(app.getPackageName(), NavInfoReceivingService.class.getName(),
                NavigationUpdatesOptions.builder().build()));
        navigator[0].startGuidance();
        idle();
        shadowOf(lm).simulateLocation(fix(48.1050, 11.5000));
        for (int i = 0; i < 200 && received.size() < 2; i++) { Thread.sleep(10); idle(); }

        GoogleMapNaviInfo info = received.get(received.size() - 1);
        assertEquals("Bridge", info.roadName);
        assertEquals(7, info.maneuver);               // right at the bridge, heading east to the harbour
        assertEquals(556, info.distanceToTurn, 5);
        assertEquals(556 + 1115, info.totalDistance, 10);
        assertNotNull(info.turnIcon);
        assertEquals(1, info.remainingSteps.size());
    }

    /** Turn-by-turn data out: once Google navigation starts (stopping the Mapbox one), each update goes to the car as its HUD info (HudInfoRequest). */
    @Test
    public void guidanceUpdatesGoToTheCar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        PxcManager pxc = PxcManager.getInstance(app);
        assertTrue(pxc.startListener(true, null).success);
        try (HeadUnit car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2}")) {
            car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
            for (int i = 0; i < 500 && !pxc.getCarConnector().isConnected(); i++) { Thread.sleep(10); idle(); }
            MapManager.INSTANCE.setNavigationRunning(true);
            BridgeProxy.getInstance().onNavigationStateChanged(true, app);
            assertFalse(MapManager.INSTANCE.isNavigationRunning()); // the Mapbox navigation stops
            GoogleMapInfoManager.getInstance().handleNaviInfo(NavStep.builder()
                    .setPrimary(NavBanner.builder().setKind(7).setText("Ring 3").build())
                    .setEndDistance(250).setLabelId(1200).setFontSize(300).build());
            String hud = HeadUnit.body(car.awaitCommand(131344, 10000));
            assertTrue(hud, hud.contains("\"nextRoad\":\"Ring 3\""));
            assertTrue(hud, hud.contains("250"));
            BridgeProxy.getInstance().onNavigationStateChanged(false, app);
        } finally {
            pxc.release();
        }
    }
}
