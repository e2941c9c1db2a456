package app.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.mirror.CarLayers;

/** A twin space app opens on the car in one page that shows the VM's surface. */
@RunWith(RobolectricTestRunner.class)
public class HomeLayerTest {

    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void openingTwinSpaceAppsShowsOneSurfacePage() {
        CarLayers.host();
        int before = LayerRouter.getInstance().getBackStackCount();
        HomeLayer.openVM2App("com.example.video");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof HomeLayer);
        assertTrue(LayerRouter.getInstance().getTopFragment().getView() instanceof SurfaceView);

        HomeLayer.openVM2App("com.example.music");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, LayerRouter.getInstance().getBackStackCount());
    }
}
