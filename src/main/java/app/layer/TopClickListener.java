/*
 * Handles the title keyboard button for a BrowseLayer: with the overlay permission already held it
 * calls doAddress at once, otherwise it asks PermissionCheck and calls doAddress only on a
 * successful result.
 */
package app.layer;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.base.mirror.TitleKeyBoardClickListener;
import net.fennora.carman.permission.AppPermission;
import net.fennora.carman.permission.PermissionEntityFactory;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.SettingsCompat;

class TopClickListener implements TitleKeyBoardClickListener {
    private final BrowseLayer browseLayer;

    TopClickListener(BrowseLayer browseLayer) {
        this.browseLayer = browseLayer;
    }

    @Override
    public void onKeyBoardClick() {
        // Only logged; the decision rests on the permission alone.
        boolean isForeground = net.fennora.carman.ActivityStackManager.getInstance().isAppStarted();
        boolean hasSystemAlertWindowPermission = SettingsCompat.hasSystemAlertWindowPermission(browseLayer.getContext());//判断是否有悬浮窗权限
        L.d(browseLayer.TAG(), "topClick: isForeground:" + isForeground + ", hasSystemAlertWindowPermission:" + hasSystemAlertWindowPermission);
        if (hasSystemAlertWindowPermission) {
            browseLayer.doAddress();
            return;
        }
        List<AppPermission> permissionList = new ArrayList<>();
        AppPermission windowPermission = PermissionEntityFactory.createEntityForType(browseLayer.getContext(), 17);
        // Added only when not already granted, so the list handed on may be empty.
        if (windowPermission.getGrantState() != AppPermission.PermissionState.STATE_GRANT) {
            permissionList.add(windowPermission);
        }
        PermissionCheck.checkFennoRaPermissions(permissionList, isRequestOk -> {
            L.d(browseLayer.TAG(), "topClick: isRequestOk=" + isRequestOk);
            // A failed request ends here with no toast or retry.
            if (isRequestOk) {
                browseLayer.doAddress();
            }
        });
    }
}
