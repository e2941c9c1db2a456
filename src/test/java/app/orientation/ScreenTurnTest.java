/*
 * Drives ActivityBridge.enforceLandscapeOrPortrait and OrientationHandle under Robolectric, then
 * reads back the overlay views held by the shadow window manager. Without overlay permission, no
 * view is added and the system orientation is not reported as landscape. With the permission, a
 * single overlay carries the requested screenOrientation, and a later request still leaves only
 * one overlay. Calling setOrientation with 200 removes it.
 */
package app.orientation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import net.fennora.carman.bridge.ActivityBridge;

/** The car's orientation keys (the key thread hands them to ActivityBridge) turn the phone's screen, once overlays are allowed; the home screen's 200 gives it back. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTurnTest {

    /**
     * Idles the main looper first so that posted window changes land, then lists the views added
     * to the application's window manager.
     */
    private static List<View> overlays() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class))).getViews();
    }

    /**
     * Reads the orientation requested by the first overlay view's layout params, so callers must
     * make sure an overlay exists.
     */
    private static int asked() {
        return ((WindowManager.LayoutParams) overlays().get(0).getLayoutParams()).screenOrientation;
    }

    @Test
    public void theCarsKeysTurnTheScreenOnlyWithTheOverlayPermission() {
        Context app = RuntimeEnvironment.getApplication();
        // Before setCanDrawOverlays, this landscape request adds no overlay.
        ActivityBridge.getImpl().enforceLandscapeOrPortrait(true, 0);
        assertTrue(overlays().isEmpty());
        assertFalse(OrientationHandle.isSystemLandscape());

        ShadowSettings.setCanDrawOverlays(true);
        ActivityBridge.getImpl().enforceLandscapeOrPortrait(true, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, asked());
        assertTrue(OrientationHandle.isSystemLandscape());

        ActivityBridge.getImpl().enforceLandscapeOrPortrait(false, 0);
        // Switching to portrait still leaves one overlay, not two.
        assertEquals(1, overlays().size());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, asked());
        assertTrue(OrientationHandle.isSystemPortrait());

        // After 200, no overlay remains and isSystemPortrait becomes false.
        OrientationHandle.setOrientation(200, app);
        assertTrue(overlays().isEmpty());
        assertFalse(OrientationHandle.isSystemPortrait());
    }
}
