package net.fennora.carman.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import net.fennora.carman.MirrorCoverImageManager;
import net.fennora.motofun.R;

/**
 * The pictures laid over the car's screen; the safe-drive one asks the driver to keep the eyes on
 * the road while the phone's screen is not shown.
 */
public class OverImage {

    /** The driving shade picture (MirrorCoverImageManager) with the safe-drive logo. */
    public static Bitmap createSafeDriveImg(Context context) {
        return MirrorCoverImageManager.createDriveShadeBitmap(context,
                BitmapFactory.decodeResource(context.getResources(), R.drawable.safe_drive));
    }
}
