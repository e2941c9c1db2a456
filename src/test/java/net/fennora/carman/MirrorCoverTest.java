package net.fennora.carman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;

import headunit.HeadUnit;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.MirrorImageChecker;
import net.fennora.carman.sdk_communication.OverlayController;
import net.fennora.motofun.AppServices;
import net.fennora.motofun.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The covers: while the phone's screen is mirrored to a connected car, the captured content
 * hiding (another app's protected window) makes the home screen put the mirror-fail cover over
 * the car's picture a second later, at the top cover level.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorCoverTest {

    @Test
    public void hiddenCapturedContentGetsTheFailCover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServices.bind(app);
        Robolectric.buildActivity(HomeActivity.class).setup();
        try (HeadUnit car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2}")) {
            car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
            MediaProjectService.getInstance().setMirror(true);
            MirrorImageChecker.getInstance().setCapturedContentVisible(false, "projection");
            settle(0);
            assertEquals(0, OverlayController.getInstance().getLevel());
            settle(1000);
            assertEquals(Integer.MAX_VALUE, OverlayController.getInstance().getLevel());
        } finally {
            OverlayController.getInstance().stopOverlay(Integer.MAX_VALUE);
            MediaProjectService.getInstance().setMirror(false);
            MirrorImageChecker.getInstance().setCapturedContentVisible(true, "projection");
        }
    }

    @Test
    public void thePhonesBrowserKeyboardPutsTheSafeDrivePictureOverTheMirrorUntilItCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServices.bind(app);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // a dashboard mirrors the phone: its link, its picture's size, its data port
        try (HeadUnit mcu = new HeadUnit(null); Socket data = new Socket()) {
            mcu.connectMcuLink("127.0.0.1", HeadUnit.PHONE_PORT);
            mcu.request(17301536, ECTinyPlus.MirrorConfig.newBuilder().setWidth(805).setHeight(480).setWantFps(10).setQuality(80).setDpi(160).build().toByteArray());
            data.connect(new InetSocketAddress("127.0.0.1", 10920));
            data.getOutputStream().write(1);
            for (int i = 0; i < 50 && !MediaProjectService.isCurrentDisplayDataReceiving(); i++) {
                Thread.sleep(100);
            }
            // the car's browser page asks for its address on the phone (BrowseLayer opens the phone's browser)
            EventBus.getDefault().post("event_car_info_browser_keyboard");
            settle(0);
            assertEquals(Integer.MAX_VALUE, OverlayController.getInstance().getLevel());
            // the phone's browser closes
            EventBus.getDefault().post("event_car_info_browser_keyboard_cancel");
            settle(0);
            assertEquals(0, OverlayController.getInstance().getLevel());
        } finally {
            OverlayController.getInstance().stopOverlay(Integer.MAX_VALUE);
        }
    }

    /** Lets the app's delayed tasks come due, then waits for its pool and main thread. */
    private static void settle(long millis) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
