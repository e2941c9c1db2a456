/*
 * Asks the system for screen-capture consent from a headless fragment and delivers the outcome
 * once. requestMediaProjection stores the callback and starts the capture intent, and
 * onActivityResult hands resultCode and data to that callback and clears it. If the intent cannot
 * be started, onError gets the exception's message instead.
 */
package net.fennora.carman.ec;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import androidx.fragment.app.Fragment;

/**
 * The headless fragment through which ProjectionPermissionHelper asks the system for a screen
 * capture: it opens the system's capture dialog and hands its result to the callback.
 */
public class ProjectionPermissionFragment extends Fragment {
    private static final int REQUEST_MEDIA_PROJECTION = 1001;

    private ProjectionPermissionHelper.MediaProjectionCallback callback;

    public void requestMediaProjection(ProjectionPermissionHelper.MediaProjectionCallback callback) {
        this.callback = callback;
        try {
            MediaProjectionManager manager = (MediaProjectionManager) requireContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
        } catch (Exception e) {
            // The field is cleared before onError is called, so a later onActivityResult cannot
            // report a second outcome; onError is called on the parameter, which still holds the
            // callback.
            this.callback = null;
            callback.onError(e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEDIA_PROJECTION && callback != null) {
            ProjectionPermissionHelper.MediaProjectionCallback result = callback;
            // Cleared before the call, so each request yields at most one result.
            callback = null;
            result.onResult(resultCode, data);
        }
    }
}
