package app.screenshot;

import static org.junit.Assert.assertNotNull;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        carInfo.setVirtualDisplaySize(new Point(1280, 720));
        manager.setCarInfo(carInfo);
        manager.createImageReader();
        try {
            assertNotNull(manager.getSurface());
        } finally {
            manager.release();
        }
    }
}
