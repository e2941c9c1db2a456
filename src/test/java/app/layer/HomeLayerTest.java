/*
 * Installs two packages in both Robolectric's package manager and the VM bridge, then opens them
 * through HomeLayer.openVM2App and checks the layer stack. The first open puts a HomeLayer on top
 * whose view is a SurfaceView, and the two opens together add only one back-stack entry.
 */
package app.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.SurfaceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.fennora.carman.bridge.VM2Bridge;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.mirror.CarLayers;

/** The twin space's apps open on the car in one page that shows the VM's surface. */
@RunWith(RobolectricTestRunner.class)
public class HomeLayerTest {

    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void openingTwinSpaceAppsShowsOneSurfacePage() {
        Activity host = CarLayers.host();
        // two of the phone's apps, in the twin space
        for (String name : new String[] {"com.example.video", "com.example.music"}) {
            PackageInfo held = new PackageInfo();
            held.packageName = name;
            shadowOf(host.getPackageManager()).installPackage(held);
            VM2Bridge.getImpl().installApp(name);
        }
        // Counted before the first open, so the final check covers both opens.
        int before = LayerRouter.getInstance().getBackStackCount();
        HomeLayer.openVM2App("com.example.video");
        // openVM2App's work is posted to the main looper, so it is idled before the stack is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof HomeLayer);
        assertTrue(LayerRouter.getInstance().getTopFragment().getView() instanceof SurfaceView);

        HomeLayer.openVM2App("com.example.music");
        shadowOf(Looper.getMainLooper()).idle();
        // Two apps give one entry: the second open adds nothing to the back stack.
        assertEquals(before + 1, LayerRouter.getInstance().getBackStackCount());
    }
}
