/*
 * Permission of type 20 for capturing the screen, whose state combines a direct-mirror check in
 * MediaProjectService, a held projection from MediaProjectImageListener, three
 * FennoRaPermissionUtils switches and a platform permission or app-op check. It requests access by
 * launching the capture intent built by MirrorUtils through fennoRaPermissionLauncher, leaving the
 * other launcher unused. The enabled flag, true from construction, and the stored ActivityResult
 * are set and read only through their accessors, so a launcher result reaches this object only if
 * a caller passes it to setActivityResult.
 */
package net.fennora.carman.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectImageListener;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.utils.FennoRaPermissionUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MirrorUtils;

public class ScreenCapturePermission extends AppPermission {
    private boolean enabled = true;
    private ActivityResult activityResult;

    public ActivityResult getActivityResult() {
        return activityResult;
    }

    /**
     * Reports true when the package holds CAPTURE_VIDEO_OUTPUT or the project_media app-op is
     * MODE_ALLOWED for this process; any Throwable on the way, such as a missing service, turns
     * into false.
     */
    public boolean hasProjectionPermission() {
        try {
            Context context = AppContext.getApplication();
            // The variable holds this process's uid, which noteOpNoThrow needs together with the
            // package name.
            int permission = android.os.Process.myUid();
            String pkg = context.getPackageName();
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

            boolean hasCaptureVideoOutputPermission = context.getPackageManager().checkPermission(android.Manifest.permission.CAPTURE_VIDEO_OUTPUT, pkg) == PackageManager.PERMISSION_GRANTED;
            // noteOpNoThrow returns a mode rather than throwing when the uid and package do not
            // match.
            boolean hasProjectMedia = appOpsManager.noteOpNoThrow("android:project_media", permission, pkg) == AppOpsManager.MODE_ALLOWED;
            L.e("CheckingCastScreenPermission", "hasProjectionPermission() hasCaptureVideoOutput:" + hasCaptureVideoOutputPermission + ", hasProjectMedia:" + hasProjectMedia);

            return hasCaptureVideoOutputPermission || hasProjectMedia;
        } catch (Throwable throwable) {
            L.e("CheckingCastScreenPermission", throwable);
            return false;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setActivityResult(ActivityResult activityResult) {
        this.activityResult = activityResult;
    }

    @Override
    public PermissionState getGrantState() {
        // The projection check runs before any early return, so its work happens on every call
        // even when the result is not used.
        boolean hasProjectionPermission = hasProjectionPermission();
        if (MediaProjectService.getInstance().canUseDirectMirror() || MediaProjectImageListener.getMediaProjection() != null) {
            /**
             * 以下情况默认录屏权限已授权
             * ①直接录屏可用
             * ②MediaProjectImageListener.getMediaProjection()不为null
             */
            return PermissionState.STATE_GRANT;
        }
        // When none of the three switches is on, capture counts as granted without looking at the
        // projection check; when one is on, that check chooses between grant-and-request and deny,
        // so isGranted stays false even when the check passes.
        if (FennoRaPermissionUtils.supportWechat() || FennoRaPermissionUtils.supportThirdApp() || FennoRaPermissionUtils.supportMirrorProjection()) {
            if (hasProjectionPermission) {
                return PermissionState.STATE_GRANT_AND_REQUEST;
            }
            return PermissionState.STATE_DENY;
        }
        return PermissionState.STATE_GRANT;
    }

    @Override
    public boolean isRequestable() {
        return true;
    }

    @Override
    public boolean isEasyConnectingSettingPermission() {
        return false;
    }

    @Override
    public int getType() {
        return 20;
    }

    @Override
    public void requestPermission(Context context, ActivityResultLauncher activityResultLauncher, ActivityResultLauncher fennoRaPermissionLauncher) {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Both the manager and the launcher must be non-null; otherwise nothing is launched and
        // the request simply ends.
        if (mediaProjectionManager != null && fennoRaPermissionLauncher != null) {
            try {
                // Any exception from building or launching the intent is caught here, so a failed
                // request leaves the caller with no result and no error.
                Intent intent = MirrorUtils.createCaptureIntent(mediaProjectionManager, false);
                fennoRaPermissionLauncher.launch(intent);
            } catch (Exception exception) {
                L.e("CheckingCastScreenPermission", "requestPermission = " + exception);
            }
        } else {
            L.e("CheckingCastScreenPermission", "requestPermission = null");
        }
    }

}
