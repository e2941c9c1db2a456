/*
 * Robolectric test that shows PhoneMirrorAppManagerLayer through the shared LayerRouter and checks
 * its view: the title text and the ManagerAppView that holds the app pages. It then calls
 * onSplitMirrorStop directly and, after the looper drains, expects the router to have no top layer
 * left.
 */
package app.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.ec.R;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.view.ManagerAppView;

/** The split mirror's app manager on the car: its titled page of apps, gone when split mirroring stops. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMirrorAppManagerLayerTest {

    @After
    public void tearDown() {
        // Clears the router singleton so the next test starts with no layers.
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void showsItsAppPagesUnderItsTitleAndLeavesWhenSplitMirroringStops() {
        CarLayers.host();
        PhoneMirrorAppManagerLayer layer = new PhoneMirrorAppManagerLayer();
        LayerRouter.getInstance().showFragment(layer);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(layer, LayerRouter.getInstance().getTopFragment());
        TextView title = layer.getView().findViewById(net.fennora.carman.common.R.id.tv_title);
        assertEquals("Split screen apps", title.getText().toString());
        assertNotNull(layer.getView().<ManagerAppView>findViewById(R.id.third_app_manager));

        // Called directly in place of a real split-mirror stop; the layer must then remove itself,
        // leaving the router empty.
        layer.onSplitMirrorStop();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LayerRouter.getInstance().getTopFragment());
    }
}
