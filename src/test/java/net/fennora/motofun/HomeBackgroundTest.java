package net.fennora.motofun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import app.common.ScreenManager;
import app.message.StopServiceCommand;
import headunit.HeadUnit;
import net.fennora.carman.sdk_communication.OverlayController;
import net.fennora.carman.utils.SpUtil;

/**
 * Leaving the home screen: back twice within two seconds exits, or while a car is linked sends the
 * app back and tells the car to stop its service; the volume keys step the music volume; and in the
 * background the screen's foreground check keeps the car's "cannot project" cover in driving mode.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBackgroundTest {

    /** The screen's events are let go with this test's app, as the app's exit does (the next test has its own). */
    @After
    public void releaseScreenEvents() {
        ScreenManager.release();
    }

    private static ActivityController<HomeActivity> startHome() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtil.put(app, "isStatement", false);
        SpUtil.put(app, "sp_permission_slide_pager", true);
        AppServices.bind(app);
        return Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
    }

    /** Lets the app's delayed tasks come due, then waits for its pool and main thread. */
    private static void settle(long millis) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void backTwiceExitsButWhileACarIsLinkedTheCarIsToldToStopInstead() throws Exception {
        HomeActivity home = startHome().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        home.onBackPressed();
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        home.onBackPressed();
        assertFalse(home.isFinishing());

        HomeActivity other = startHome().get();
        AudioManager audio = other.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(other.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        other.onBackPressed();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        other.onBackPressed();
        assertTrue(other.isFinishing());

        // the first screen's second press, 1.5 s after its first, while a car is linked
        try (HeadUnit car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2}")) {
            car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
            home.onBackPressed();
            assertNotNull(car.awaitCommand(StopServiceCommand.CMD, 5000));
            assertFalse(home.isFinishing());
        }
    }

    @Test
    public void inTheBackgroundDrivingModeWithAForbiddenListRaisesTheCannotProjectCover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the forbidden list is known; the foreground app can't be read (no usage-stats access)
        SpUtil.put(app, "canNotScreenThrowing", "[\"com.example.video\"]");
        OverlayController covers = OverlayController.getInstance();
        ActivityController<HomeActivity> home = startHome();
        home.pause();
        settle(1000);
        assertEquals(0, covers.getLevel());

        SpUtil.put(app, "sp_driving_mode", 1);
        settle(1000);
        assertEquals(2, covers.getLevel());
        covers.updateLevel(0);
    }
}
