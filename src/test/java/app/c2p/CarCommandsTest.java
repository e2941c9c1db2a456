/*
 * Each test plays a head unit: it builds a HeadUnit from a JSON description, connects it to the
 * phone's port on the loopback address, and sends numbered commands with JSON bodies. It then
 * checks what the phone did through Robolectric shadows, singletons and the CarConnection that
 * PxcManager holds. request waits for an answer packet, which a test may parse. send only
 * delivers, so tests that use it poll until the effect shows. The head unit and the shared
 * PxcManager are torn down after every test, so one test's link does not reach the next.
 */
package app.c2p;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.layer.DrivingLayer;
import app.layer.WebViewLayer;
import headunit.HeadUnit;
import net.fennora.carman.ViewRegistry;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.mirror.VirtualScreenRootMirrorPermission;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.CmdPacket;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.MapThemeModeUtils;

/**
 * The car's commands, as CarConnection's handlers read them, reach what the app's start made the
 * car link's listener (CarCommandListener): the phone answers the car's queries from its own state
 * and takes the car's state and control.
 */
@RunWith(RobolectricTestRunner.class)
public class CarCommandsTest {
    /**
     * Set by each test before it connects, and closed in tearDown.
     */
    private HeadUnit car;

    @After
    public void tearDown() throws Exception {
        car.close();
        // getInstance hands out one manager per application that outlives the test, so it is
        // released along with the head unit.
        PxcManager.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    @Test
    public void theCarsQueriesAreAnsweredAndItsStateAndControlTaken() throws Exception {
        car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2}");
        car.connect("127.0.0.1", HeadUnit.PHONE_PORT);

        // queries: the phone's last position (none yet: the car is told so), its time zone
        assertFalse(new JSONObject(HeadUnit.body(car.request(66608, (String) null))).getBoolean("status"));
        // Location is only set up after the first query, so that query finds no fix and gets
        // status false. The permission, an enabled GPS provider and a last known fix are all in
        // place before the same command is asked again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.9);
        here.setLongitude(10.75);
        here.setTime(1000);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The second 66608 query now finds the shadow's last known GPS fix, so status is true and
        // the latitude matches.
        JSONObject gps = new JSONObject(HeadUnit.body(car.request(66608, (String) null)));
        assertTrue(gps.getBoolean("status"));
        // Compared with a 1e-9 tolerance because the value makes a round trip through a JSON
        // double.
        assertEquals(59.9, gps.getDouble("latitude"), 1e-9);
        // The 66640 answer carries the JVM's default zone ID, read at the moment of asking.
        JSONObject time = new JSONObject(HeadUnit.body(car.request(66640, (String) null)));
        assertEquals(java.util.TimeZone.getDefault().getID(), time.getString("currentTimeZone"));

        // state: the car's night mode turns the app's maps to night
        car.request(66048, "{\"night\":true}");
        // The night flag sent with 66048 is read back from the MapThemeModeUtils singleton, not
        // from anything in the reply.
        assertTrue(MapThemeModeUtils.get().isNight());

        // control: the car's clipboard text becomes the phone's
        car.request(67472, "{\"plainText\":\"https://example.com/route\"}");
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // The car's text lands as the first item of the phone's primary clip.
        assertEquals("https://example.com/route", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the car's text is spoken once the speech engine is ready; the car takes the phone's music and the HUD's navigation data, up to its icon count
        car.request(66784, "{\"text\":\"Turn left\",\"level\":1}");
        // The text sent with 66784 is only spoken after the engine reports ready, so the test
        // fires the shadowed engine's init listener with SUCCESS itself. getLastSpokenText then
        // shows the car's text.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Turn left", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // Music is switched on with enabled 1, and 65600 carries the support flag and the icon
        // count that the connection keeps.
        car.request(67392, "{\"enabled\":1}");
        car.request(65600, "{\"supportFunction\":1,\"maxNaviIcon\":40}");
        CarConnection link = PxcManager.getInstance(RuntimeEnvironment.getApplication()).getCarConnector();
        assertTrue(link.isMusicEnabled() && link.isHudDownloadEnabled());
        // The maxNaviIcon of 40 sent above comes back unchanged from the connection.
        assertEquals(40, link.getMaxNaviIconPxc());
    }

    @Test
    public void whileTheCarDrivesItsScreenIsCoveredUntilItParks() throws Exception {
        // The same head unit description as the other tests.
        car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2}");
        car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
        // the car display's root (a car that only mirrors the phone's screen) hosts a video page of the car's browser
        Activity display = Robolectric.buildActivity(Activity.class).setup().get();
        VirtualScreenRootMirrorPermission root = new VirtualScreenRootMirrorPermission(display);
        display.setContentView(root);
        // The current URL is set before WebViewLayer is shown.
        ViewRegistry.getInstance().setCurrentUrl("https://example.org/video/1");
        LayerRouter.getInstance().showFragment(new WebViewLayer());
        // Idling the main looper runs the pending fragment work, so the top fragment has a view
        // before findViewById is called.
        shadowOf(Looper.getMainLooper()).idle();
        View cover = LayerRouter.getInstance().getTopFragment().getView().findViewById(net.fennora.carman.ec.R.id.ll_browser_drive_cover);
        // Before any driving mode arrives the cover is hidden.
        assertEquals(View.GONE, cover.getVisibility());

        // send does not wait for the phone, so the cover's change is awaited with
        // CarLayers.waitFor rather than checked at once.
        car.send(66656, "{\"drivingMode\":4112}");
        CarLayers.waitFor(() -> cover.getVisibility() == View.VISIBLE);
        // a restricted twin space app is covered too while driving
        DrivingLayer.showAtTopWithInfo(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The layer is looked up by its tag, "DrivingLayer".
        assertNotNull(LayerRouter.getInstance().findFragmentByTag("DrivingLayer"));

        // A driving mode of 0 must both hide the cover and remove the DrivingLayer before the wait
        // ends.
        car.send(66656, "{\"drivingMode\":0}");
        CarLayers.waitFor(() -> cover.getVisibility() == View.GONE && LayerRouter.getInstance().findFragmentByTag("DrivingLayer") == null);
        // LayerRouter is a singleton, so its layers are released and the root destroyed here to
        // keep them out of the next test.
        LayerRouter.getInstance().releaseAll();
        root.onDestroy();
    }

    @Test
    public void theCarsSessionIsOpenedAndItsExitEndsTheLink() throws Exception {
        car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2}");
        car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
        // 67520 is sent with no body and waits for the phone's reply.
        CmdPacket init = car.request(67520, (String) null);
        // The reply's command is the request's number plus one.
        assertEquals(67521, init.getCmd());
        // The body array is cut to getBodyLength before comparing, so only the bytes counted as
        // body are checked.
        assertArrayEquals(new byte[] {0, 0, 0, 2}, java.util.Arrays.copyOf(init.getBody(), init.getBodyLength()));
        PxcManager pxc = PxcManager.getInstance(RuntimeEnvironment.getApplication());
        // Connected after the session opens, which gives the exit below something to end.
        assertTrue(pxc.getCarConnector().isConnected());

        // 66432 is sent with no body, and its effect is observed only through isConnected.
        car.send(66432, (String) null);
        // Polls at most 50 times at 100 ms, about 5 s, and stops as soon as the link reports it is
        // down.
        for (int i = 0; i < 50 && pxc.getCarConnector().isConnected(); i++) {
            Thread.sleep(100);
        }
        assertFalse(pxc.getCarConnector().isConnected());
    }
}
