/*
 * Robolectric test of the prompt a mirror-only car gets after the phone's permission layer goes
 * away. A simulated head unit links with client info carrying mirrorMode 2, and the test polls
 * until the car connection reports itself connected, with client info, and mirror-only. It then
 * marks screen capture as refused for good in SpUtil and shows MirrorPermissionLayer for a single
 * camera permission. Granting that permission and calling showFront lets the layer leave, after
 * which OnlyTrueMirrorDialogLayer must be on top, must swallow back, and must close on confirm.
 */
package app.layer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import headunit.HeadUnit;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.permission.MirrorPermissionLayer;
import net.fennora.carman.permission.RuntimePermission;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.SpUtil;

/** A car that only shows the phone's own screen, with the screen capture refused: once the car's permission layer leaves, the car asks for mirroring; confirm closes the prompt. */
@RunWith(RobolectricTestRunner.class)
public class OnlyTrueMirrorPromptTest {

    @After
    public void tearDown() {
        // The router singleton outlives each test, so every layer is dropped here.
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void aMirrorOnlyCarIsPromptedToMirrorWhenThePermissionLayerLeaves() throws Exception {
        Activity activity = CarLayers.host();
        String info = "{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2,\"mirrorMode\":2}";
        try (HeadUnit car = new HeadUnit(info)) {
            car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
            CarConnection connection = PxcManager.getInstance(activity).getCarConnector();
            // waitFor polls until all three conditions hold together; checking isMirrorOnly before
            // client info arrives would give the wrong answer.
            CarLayers.waitFor(() -> connection.isConnected() && connection.getClientInfo() != null && connection.isMirrorOnly());
            // Meanwhile the phone's screen capture is refused for good: the car's mirror mode can't run by itself.
            SpUtil.put(activity, "20-deniedForever", true);

            RuntimePermission camera = new RuntimePermission();
            camera.setPermissionType(9);
            camera.setPermissions(new String[]{Manifest.permission.CAMERA});
            MirrorPermissionLayer permissions = new MirrorPermissionLayer();
            // The layer is seeded with one RuntimePermission, of type 9, asking only for CAMERA.
            permissions.initData(List.of(camera));
            LayerRouter.getInstance().showFragment(permissions);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // CAMERA is granted only after the layer is on screen, so showFront finds it already
            // held, and per the test's aim the layer leaves.
            permissions.showFront();
            // Half a second of looper time lets delayed posts run, since the prompt appears only
            // after the permission layer has gone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

            OnlyTrueMirrorDialogLayer prompt = (OnlyTrueMirrorDialogLayer) LayerRouter.getInstance().getTopFragment();
            // true means back is consumed, so the prompt cannot be dismissed that way.
            assertTrue(prompt.onBackPressed());
            View confirm = prompt.getView().findViewById(net.fennora.carman.ec.R.id.btn_confirm);
            // The clock moves on a second before the click, the same step ConnectSettingsTest's
            // click helper takes before every click.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            confirm.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // After confirm, whatever is on top, if anything, is no longer the prompt.
            assertFalse(LayerRouter.getInstance().getTopFragment() instanceof OnlyTrueMirrorDialogLayer);
        }
    }
}
