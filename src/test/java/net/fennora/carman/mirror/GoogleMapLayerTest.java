/*
 * Shows the map layer on the CarLayers host and checks that EcManager reports it as the map
 * session while it shows, and that the view under the map id is a GoogleMapView. The test then
 * releases every layer and checks that the session has gone back to null. tearDown releases the
 * layers again, so the shared router is empty for later tests.
 */
package net.fennora.carman.mirror;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.ec.EcManager;

/** The car's Google map layer: its frame holds the map, and it is EcManager's map session while it shows. */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapLayerTest {

    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void layerIsTheMapSessionWhileItShows() {
        CarLayers.host();
        GoogleMapLayer layer = new GoogleMapLayer();
        LayerRouter.getInstance().showFragment(layer);
        idle();
        // The session is only set once idle has run the show transaction.
        assertSame(layer, EcManager.getInstance().getMapSession());
        assertSame(net.fennora.carman.google.map.view.GoogleMapView.class,
                layer.getView().findViewById(net.fennora.carman.ec.R.id.google_map_view).getClass());

        // The layers are released inside the test, followed by idle, so the layer's teardown has
        // run before the session is read.
        LayerRouter.getInstance().releaseAll();
        idle();
        assertNull(EcManager.getInstance().getMapSession());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
