package net.fennora.carman.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.ec.R;
import net.fennora.carman.mirror.CarLayers;

/** The car's permission layer lists what is denied and goes away once it is granted. */
@RunWith(RobolectricTestRunner.class)
public class MirrorPermissionLayerTest {

    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void deniedPermissionIsListedAndTheLayerLeavesWhenGranted() {
        Activity activity = CarLayers.host();

        RuntimePermission camera = new RuntimePermission();
        camera.setPermissionType(9);
        camera.setPermissions(new String[]{Manifest.permission.CAMERA});
        MirrorPermissionLayer layer = new MirrorPermissionLayer();
        layer.initData(List.of(camera));
        LayerRouter.getInstance().showFragment(layer);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = layer.getView().findViewById(R.id.rcv_permission);
        assertEquals(1, rows.getAdapter().getItemCount());
        layer.showFront();
        assertSame(layer, LayerRouter.getInstance().getTopFragment());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        layer.showFront();
        assertNotSame(layer, LayerRouter.getInstance().getTopFragment());
    }
}
