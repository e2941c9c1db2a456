/*
 * Starts the home screen with its first-start pages marked done, then feeds it events from
 * outside. A HeadUnit client connects over loopback and reports its channel, screen-off, screen-on
 * and user-present broadcasts go through the application, and resolver queries check that geo
 * links and the USB-accessory action land on HomeActivity. The results are read from SpUtil
 * preferences and from the EcManager and OverlayController singletons, after the main looper has
 * been drained so posted work has run.
 */
package net.fennora.motofun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import headunit.HeadUnit;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.sdk_communication.OverlayController;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.GeneralUtil;
import net.fennora.carman.utils.SpUtil;

/**
 * Events that reach the home screen's hooks: the car's channel from its client info (a new channel
 * drops the projection watchdog's lists), the power key's screen events (screen on again: whether
 * the car shows its map display is read again; unlocked: the car's cover goes), and the geo links
 * and the car's USB accessory that the manifest routes to it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Public so that other tests can start the home screen the same way. Clearing isStatement and
     * setting sp_permission_slide_pager skips the disclaimer and the privacy slides.
     * AppServices.bind runs before the activity is built.
     */
    public static HomeActivity startHome(Application app) {
        SpUtil.put(app, "isStatement", false);
        SpUtil.put(app, "sp_permission_slide_pager", true);
        AppServices.bind(app);
        return Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
    }

    /**
     * Runs ten rounds of a 50 ms sleep and a main-looper idle, about 0.5 s in all, so background
     * threads can post their results and the looper can run them.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCarsChannelAndThePowerKeyReachTheHomeScreen() throws Exception {
        // Seeds a channel that differs from the car's "default" and a one-entry list, so the
        // channel change has a list to drop.
        ChannelUtil.initLinkChannel(app, "old");
        SpUtil.put(app, "canNotScreenThrowing", "[\"com.video.player\"]");
        startHome(app);
        // HeadUnit is used as a resource, so the car's connection closes even when an assertion
        // fails inside the block.
        try (HeadUnit car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2,\"productType\":3}")) {
            car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
            // Waits up to 100 × 50 ms = 5 s for the client info to cross the socket and for its
            // channel to be stored.
            for (int i = 0; i < 100 && !"default".equals(SpUtil.getChannel(app)); i++) Thread.sleep(50);
            assertEquals("default", SpUtil.getChannel(app));
            assertEquals("", SpUtil.getString(app, "canNotScreenThrowing", ""));
            settle();
            // The map display flag is still off before any screen event.
            assertFalse(EcManager.getInstance().isMapRunning());

            PowerManager power = app.getSystemService(PowerManager.class);
            shadowOf(power).setIsInteractive(false);
            // Screen off, with the power shadow set to non-interactive to match: the car should
            // receive the status command within 5 s.
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(car.awaitCommand(131136, 5000)); // the car is asked for its status
            // Screen on, with the power shadow set back to interactive, reads the map display
            // state again.
            shadowOf(power).setIsInteractive(true);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(EcManager.getInstance().isMapRunning()); // this car shows its map display

            // Raises the overlay level to its maximum, so the drop to 0 after ACTION_USER_PRESENT
            // is visible.
            OverlayController.getInstance().updateLevel(Integer.MAX_VALUE);
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            settle();
            assertEquals(0, OverlayController.getInstance().getLevel());
        }
    }

    @Test
    public void aGeoLinkAndTheCarsAccessoryReachTheHomeScreenAndTheLinkGivesItsPoint() {
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=52.37,4.89(Dam)"));
        // With flags 0, resolveActivity returns the manifest's match. Both the geo VIEW intent and
        // the accessory-attached action must resolve to HomeActivity.
        assertEquals(HomeActivity.class.getName(), app.getPackageManager().resolveActivity(geo, 0).activityInfo.name);
        assertEquals(HomeActivity.class.getName(), app.getPackageManager()
                .resolveActivity(new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED), 0).activityInfo.name);

        // Taken together, these cases show that a numeric q point wins over the 0,0 in the path,
        // that a bare geo path gives its own point, and that a q holding only a place name gives
        // null. A delta of 0 demands exact doubles.
        assertArrayEquals(new double[]{52.37, 4.89}, GeneralUtil.getThirdGeoPoint(geo.getData()), 0);
        assertArrayEquals(new double[]{52.37, 4.89}, GeneralUtil.getThirdGeoPoint(Uri.parse("geo:52.37,4.89")), 0);
        assertNull(GeneralUtil.getThirdGeoPoint(Uri.parse("geo:0,0?q=Dam+Square,Amsterdam")));
    }
}
