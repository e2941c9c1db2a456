/*
 * Runs the wallpaper flow from the photo picker to the saved file, and checks the clip view's
 * one-finger pan separately. The first test opens the switch layer on the CarLayers host and
 * clicks change, which starts a picker for result. It then writes a real JPEG and passes the
 * picker's result through PhotoPickerHelper, which should bring up the clip layer. Clicking save
 * on that layer must close it and store the saved file's URI under the moto_wallpaper_path key.
 * The second test sends touch events straight to a WallpaperClipImageView with no host and reads
 * its image matrix.
 */
package net.fennora.carman.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.ec.R;
import net.fennora.carman.utils.PhotoPickerHelper;
import net.fennora.carman.utils.SpUtil;

/** The car's wallpaper: the switch layer picks a photo, the clip layer crops and saves it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperLayerTest {

    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void pickedPhotoIsCroppedSavedAndBecomesTheWallpaper() throws Exception {
        Activity activity = CarLayers.host();

        WallpaperSwitchLayer switchLayer = new WallpaperSwitchLayer();
        LayerRouter.getInstance().showFragment(switchLayer);
        idle();
        switchLayer.getView().findViewById(R.id.tv_wall_paper_change).performClick();
        // The click starts the picker for a result rather than a plain activity, so the intent is
        // read from the next started-for-result record.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", picker.getType());

        File photo = new File(activity.getCacheDir(), "photo.jpg");
        // A real 60x80 JPEG is written into the cache, so the clip layer has an image file it can
        // decode.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The phone's activity hands the picker's result on, as HomeActivity does.
        assertTrue(PhotoPickerHelper.dispatchActivityResult(PhotoPickerHelper.REQUEST_CODE_PICK_IMAGE,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo))));
        idle();
        // The result handed on causes the clip layer to be pushed onto the stack.
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof WallpaperClipLayer);

        // Save is clicked on whatever layer is on top, which the assertion above proves is the
        // clip layer.
        LayerRouter.getInstance().getTopFragment().getView().findViewById(R.id.tv_save).performClick();
        idle();
        assertFalse(LayerRouter.getInstance().getTopFragment() instanceof WallpaperClipLayer);
        // The preference holds a URI string, so it is parsed and its path is used to reach the
        // file.
        File saved = new File(Uri.parse(SpUtil.getString(activity, "moto_wallpaper_path", "")).getPath());
        assertTrue(saved.exists() && saved.length() > 0);
        // The saved copy goes under the app's files/wallpapers directory, not into the cache where
        // the photo was written.
        assertEquals(new File(activity.getFilesDir(), "wallpapers"), saved.getParentFile());
    }

    @Test
    public void aSlowOneFingerDragPansTheImage() {
        WallpaperClipImageView image = new WallpaperClipImageView(RuntimeEnvironment.getApplication());
        image.setImageBitmap(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888));
        // A manual layout gives the view 200x200 bounds without a parent.
        image.layout(0, 0, 200, 200);
        image.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // 4px a move: the drag starts once the finger is 10px from where it went down
        for (int x = 104; x <= 120; x += 4) {
            // The moves land at x = 104, 108, 112, 116 and 120. The asserted translation of 20
            // equals the finger's whole travel from 100 to 120.
            image.onTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // MTRANS_X is read with a 0.01 tolerance to allow for float rounding in the matrix.
        assertEquals(20f, values[Matrix.MTRANS_X], 0.01f);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

