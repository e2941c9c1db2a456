package net.fennora.carman.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.fennora.carman.common.base.mirror.LayerHost;
import net.fennora.carman.common.base.mirror.LayerManager;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorHost;
import net.fennora.carman.common.base.mirror.MirrorLayer2;
import net.fennora.carman.ec.R;

/** The car's permission layer lists what is denied and goes away once it is granted. */
@RunWith(RobolectricTestRunner.class)
public class MirrorPermissionLayerTest {

    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void deniedPermissionIsListedAndTheLayerLeavesWhenGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        LayerManager[] manager = new LayerManager[1];
        manager[0] = new LayerManager(new LayerHost() {
            @Override public Context getContext() { return activity; }
            @Override public MirrorHost getHost() { return null; }
            @Override public LayerManager getLayerManager() { return manager[0]; }
            @Override public ViewGroup getContainer(int id) { return container; }
            @Override public void showFragment(MirrorLayer2 layer) { }
            @Override public void hideFragment(MirrorLayer2 layer) { }
            @Override public void finishAll() { }
        });
        LayerRouter.getInstance().setPrimaryLayerManager(manager[0]);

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
