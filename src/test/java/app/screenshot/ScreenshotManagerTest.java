/*
 * Exercises the ScreenshotManager singleton in two ways. Given a CarInfo with a virtual display
 * size, it creates an image reader whose surface is non-null. Given a Presentation shown on a
 * secondary display, it reports that images can be processed. Both tests set a
 * ThirdAppMirrorCallback listener first and release the manager in finally, so the shared instance
 * is reset even when an assertion fails.
 */
package app.screenshot;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Presentation;
import android.graphics.Point;
import android.hardware.display.DisplayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;

import net.fennora.carman.ThirdAppMirrorCallback;
import net.fennora.carman.sdk.CarInfo;

/** Given the car's virtual display, the screenshot reader is made and hands out its surface. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotManagerTest {

    @Test
    public void carInfoMakesTheImageReader() {
        ScreenshotManager manager = ScreenshotManager.getInstance();
        manager.setListener(new ThirdAppMirrorCallback(RuntimeEnvironment.getApplication()));
        CarInfo carInfo = new CarInfo();
        // The display size is set on CarInfo, and setCarInfo runs before createImageReader.
        carInfo.setVirtualDisplaySize(new Point(1280, 720));
        manager.setCarInfo(carInfo);
        manager.createImageReader();
        try {
            assertNotNull(manager.getSurface());
        } finally {
            // Runs even when the assertion fails, so the singleton's reader does not reach the
            // next test.
            manager.release();
        }
    }

    /** While a presentation shows on the car's display, its frames are passed on. */
    @Test
    public void framesPassWhileThePresentationShows() {
        ScreenshotManager manager = ScreenshotManager.getInstance();
        manager.setListener(new ThirdAppMirrorCallback(RuntimeEnvironment.getApplication()));
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Robolectric adds a secondary display described by a qualifier string, here 1280 by 720
        // dp, and returns its id.
        int displayId = ShadowDisplayManager.addDisplay("w1280dp-h720dp");
        Presentation presentation = new Presentation(activity,
                activity.getSystemService(DisplayManager.class).getDisplay(displayId));
        presentation.show();
        // Handed over only after show, so the manager gets a presentation that is already showing.
        manager.setPresentation(presentation);
        try {
            assertTrue(manager.canProcessImage());
        } finally {
            manager.release();
        }
    }
}
