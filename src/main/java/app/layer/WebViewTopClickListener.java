/*
 * Handles the title bar's keyboard button for WebViewLayer. If the app already has the
 * system-alert-window permission, the browser activity opens at once. Otherwise the permission
 * entity of type 17 is passed to PermissionCheck, and the activity opens only when the request
 * reports success. The foreground flag is only logged.
 */
package app.layer;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.base.mirror.ResumeCallback;
import net.fennora.carman.permission.AppPermission;
import net.fennora.carman.permission.PermissionEntityFactory;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.SettingsCompat;

class WebViewTopClickListener implements ResumeCallback {
    final WebViewLayer layer;

    WebViewTopClickListener(WebViewLayer webViewLayer) {
        layer = webViewLayer;
    }

    @Override
    public void onResume() {
        boolean isForeground = ActivityStackManager.getInstance().isAppStarted();
        boolean hasSystemAlertWindowPermission = SettingsCompat.hasSystemAlertWindowPermission(layer.getContext());
        L.d(layer.TAG(), "topClick: " + "isForeground:" + isForeground + ", hasSystemAlertWindowPermission:" + hasSystemAlertWindowPermission);
        if (hasSystemAlertWindowPermission) {
            layer.openBrowserActivity();
        } else {
            List<AppPermission> permissions = new ArrayList<>();
            //悬浮窗权限
            AppPermission permission = PermissionEntityFactory.createEntityForType(layer.getContext(), 17);
            // The entity goes into the list only when its own grant state is not granted. The list
            // can therefore be empty even though the settings check above failed.
            if (permission.getGrantState() != AppPermission.PermissionState.STATE_GRANT) {
                permissions.add(permission);
            }
            PermissionCheck.checkFennoRaPermissions(permissions, isRequestOk -> {
                L.d(layer.TAG(), "topClick: " + "isRequestOk=" + isRequestOk);
                if (isRequestOk) {
                    layer.openBrowserActivity();
                }
            });
        }
    }
}
