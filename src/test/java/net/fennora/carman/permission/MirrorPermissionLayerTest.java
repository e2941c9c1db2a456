/*
 * Tests MirrorPermissionLayer, a fragment shown through LayerRouter that lists RuntimePermission
 * entries still denied. Each test shows the layer with the camera denied through showCameraDenied,
 * then grants permissions with Robolectric's shadow application and calls showFront. The
 * assertions show that showFront keeps the layer on top only while something in its current
 * request is still denied. The layer is hosted in three ways: under a
 * VirtualScreenRootMirrorPermission root, under CarLayers.host(), and as a float mirror, which
 * needs a HeadUnit client connected to PxcManager's listener.
 */
package net.fennora.carman.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import headunit.HeadUnit;
import net.fennora.carman.bridge.OpenMirrorAppBridge;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.ec.R;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.mirror.VirtualScreenRootMirrorPermission;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.theme.ThemeManager;

/** The car's permission layer lists what is denied and goes away once it is granted. */
@RunWith(RobolectricTestRunner.class)
public class MirrorPermissionLayerTest {

    @After
    public void tearDown() {
        // LayerRouter is shared across the process, so each test's layers are released here.
        LayerRouter.getInstance().releaseAll();
    }

    /**
     * Wraps one permission name with the given type number; every request in these tests holds a
     * single name.
     */
    private static RuntimePermission permission(int type, String name) {
        RuntimePermission permission = new RuntimePermission();
        permission.setPermissionType(type);
        permission.setPermissions(new String[]{name});
        return permission;
    }

    /**
     * Idling after showFragment makes the layer's view exist before callers look up rows in it.
     */
    private static MirrorPermissionLayer showCameraDenied() {
        MirrorPermissionLayer layer = new MirrorPermissionLayer();
        // The type 9 entry carries only the camera permission, which the test application has not
        // granted yet.
        layer.initData(List.of(permission(9, Manifest.permission.CAMERA)));
        LayerRouter.getInstance().showFragment(layer);
        shadowOf(Looper.getMainLooper()).idle();
        return layer;
    }

    @Test
    public void deniedPermissionIsListedAndTheLayerLeavesWhenGranted() {
        // the root that a car which only mirrors the phone's screen shows
        VirtualScreenRootMirrorPermission root = new VirtualScreenRootMirrorPermission(RuntimeEnvironment.getApplication());
        MirrorPermissionLayer layer = showCameraDenied();
        // The layer's container hangs under the root built just above, showing that the layer
        // attaches to that root.
        assertSame(root, ((View) layer.getView().getParent()).getRootView());

        RecyclerView rows = layer.getView().findViewById(R.id.rcv_permission);
        // One adapter item for the one denied permission.
        assertEquals(1, rows.getAdapter().getItemCount());
        // While the camera is still denied, showFront leaves this layer on top.
        layer.showFront();
        assertSame(layer, LayerRouter.getInstance().getTopFragment());

        // The grant must happen before the second showFront, which re-checks and lets the layer
        // leave.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        layer.showFront();
        assertNotSame(layer, LayerRouter.getInstance().getTopFragment());
    }

    @Test
    public void aNewRequestReplacesTheOldOneAndItsGrantLetsTheLayerLeave() {
        CarLayers.host();
        MirrorPermissionLayer layer = showCameraDenied();
        // showPermissions swaps the whole request. Granting only the audio permission is then
        // enough for the layer to leave, so the earlier camera request no longer holds it.
        layer.showPermissions(List.of(permission(2, Manifest.permission.RECORD_AUDIO)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        layer.showFront();
        assertNotSame(layer, LayerRouter.getInstance().getTopFragment());
    }

    @Test
    public void onAFloatingMirrorTheDeniedPermissionIsListedInTheFloatView() throws Exception {
        CarLayers.host();
        PxcManager pxc = PxcManager.getInstance(RuntimeEnvironment.getApplication());
        // Starts PxcManager's listener so the HeadUnit below can connect on HeadUnit.PHONE_PORT;
        // release in the finally block stops it.
        pxc.startListener(true, null);
        // The client info declares supportFloatMirror true, which the float mirror opened next
        // relies on.
        try (HeadUnit car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2,\"supportFloatMirror\":true}")) {
            car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
            OpenMirrorAppBridge.getImpl().openFloatMirror(RuntimeEnvironment.getApplication());
            MirrorPermissionLayer layer = showCameraDenied();
            // In float mode the layer's container is a FloatPermissionView, whose list carries a
            // header as well as rows.
            FloatPermissionView view = layer.getView().findViewById(R.id.csl_container);
            // its header and the camera's row
            assertEquals(2, ((RecyclerView) view.findViewById(R.id.rcv_content)).getAdapter().getItemCount());
            // once granted the layer leaves, and its float view no longer follows the theme
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            layer.showFront();
            // 200 ms of looper time lets the leave finish before the background colour is sampled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            int background = ((ColorDrawable) view.getBackground()).getColor();
            // A theme change notified after the layer has left must not recolour the view, so the
            // colour read before and after must match.
            ThemeManager.get().notifyThemeChanged();
            assertEquals(background, ((ColorDrawable) view.getBackground()).getColor());
        } finally {
            // try-with-resources has already closed the car when this runs; the float flag and
            // listener are reset so later tests start without them.
            OpenMirrorAppBridge.getImpl().setFloatMirror(false);
            pxc.release();
        }
    }
}
