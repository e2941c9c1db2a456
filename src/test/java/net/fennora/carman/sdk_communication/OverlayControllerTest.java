package net.fennora.carman.sdk_communication;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.fennora.carman.StopOverlayRunnable;

/**
 * The covers over the car's mirror: the mirror-fail cover (MirrorCoverImageManager) takes the top
 * level, the home's lower "cannot project" level (HomeActivity) does not replace it, a stop below
 * its level leaves it, and the top-level stop (StopOverlayRunnable) clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayControllerTest {

    @Test
    public void aCoverHoldsAgainstLowerLevelsUntilItsOwnLevelStops() {
        OverlayController covers = OverlayController.getInstance();
        covers.updateLevel(Integer.MAX_VALUE);
        covers.showOverlay(Integer.MAX_VALUE, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        covers.updateLevel(2);
        covers.showOverlay(2, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        covers.stopOverlay(2);
        assertEquals(Integer.MAX_VALUE, covers.getLevel());

        new StopOverlayRunnable(Integer.MAX_VALUE).run();
        assertEquals(0, covers.getLevel());
        covers.updateLevel(2);
        assertEquals(2, covers.getLevel());
    }
}
