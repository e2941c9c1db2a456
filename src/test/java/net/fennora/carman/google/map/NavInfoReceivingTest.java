package net.fennora.carman.google.map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.binding.ids.MapManager;
import app.galsatro.BridgeProxy;
import headunit.HeadUnit;
import nav.lane.NavBanner;
import nav.lane.NavStep;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.sdk_communication.PxcManager;
import app.navi.google.GoogleMapInfoManager;

/** Turn-by-turn data out: the map's guidance updates go to the car (the data in is GoogleMapPageTest's navigation). */
@RunWith(RobolectricTestRunner.class)
public class NavInfoReceivingTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turn-by-turn data out: once Google navigation starts (stopping the Mapbox one), each update goes to the car as its HUD info (HudInfoRequest). */
    @Test
    public void guidanceUpdatesGoToTheCar() throws Exception {
        String hud = hudInfoSentFor("Ring 3");
        assertTrue(hud, hud.contains("\"nextRoad\":\"Ring 3\""));
        assertTrue(hud, hud.contains("250"));
    }

    /** A road name longer than the car's 94 bytes goes out cut to its first 31 characters. */
    @Test
    public void aLongRoadNameGoesToTheCarShortened() throws Exception {
        String road = "Northern Ring Road towards the International Airport, the Exhibition Centre and the Old Town, Exit 12";
        String hud = hudInfoSentFor(road);
        assertTrue(hud, hud.contains("\"nextRoad\":\"" + road.substring(0, 31) + "\""));
    }

    /** Links a car, starts Google navigation, hands it one update on the given road and returns the HUD info that the car gets. */
    private static String hudInfoSentFor(String roadName) throws Exception {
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
                    .setPrimary(NavBanner.builder().setKind(7).setText(roadName).build())
                    .setEndDistance(250).setLabelId(1200).setFontSize(300).build());
            String hud = HeadUnit.body(car.awaitCommand(131344, 10000));
            BridgeProxy.getInstance().onNavigationStateChanged(false, app);
            return hud;
        } finally {
            pxc.release();
        }
    }
}
