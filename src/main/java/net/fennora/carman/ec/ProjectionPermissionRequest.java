/*
 * Requests screen-capture permission through the app's permission module instead of a fragment.
 * The outcome is reported through the same callback interface that ProjectionPermissionHelper
 * uses.
 */
package net.fennora.carman.ec;

import android.content.Context;

import androidx.activity.result.ActivityResult;

import net.fennora.carman.permission.PermissionEntityFactory;
import net.fennora.carman.permission.ScreenCapturePermission;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PermissionCheck;

public abstract class ProjectionPermissionRequest {

    private static final String TAG = "ProjectionPermissionRequestUtil";

    public static void requestProjectionPermission(Context context, ProjectionPermissionHelper.MediaProjectionCallback callback) {

        ScreenCapturePermission permission = (ScreenCapturePermission) PermissionEntityFactory.createEntityForType(context, 20);
        permission.setEnabled(false);
        PermissionCheck.checkFennoRaPermissions(permission, isRequestOk -> {
            ActivityResult activityResult = permission.getActivityResult();
            L.d(TAG, "isRequestOk = " + isRequestOk + ", resultCode = " + activityResult);
            // Success needs both a passed check and a stored activity result. Otherwise onError
            // receives null, so callers must handle a null message.
            if (isRequestOk && activityResult != null){
                callback.onResult(activityResult.getResultCode(), activityResult.getData());
            } else {
                callback.onError(null);
            }
        });
    }
}
