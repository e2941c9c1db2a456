/*
 * On a granted permission request, reruns showStatus with the connect type currently held by
 * ConnectJumpManager. This refreshes the rows and may advance through toNext; a denial changes
 * nothing.
 */
package net.fennora.motofun.view;

import net.fennora.carman.utils.PermissionCheck;
import net.fennora.motofun.ConnectJumpManager;

class ScanNearbyPermissionListener implements PermissionCheck.RequestResultListener {
    final StatusClickListener statusClickListener;

    ScanNearbyPermissionListener(StatusClickListener statusClickListener) {
        this.statusClickListener = statusClickListener;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            statusClickListener.connectExplainView.showStatus(ConnectJumpManager.getInstance(statusClickListener.connectExplainView.getContext()).connectType);
        }
    }
}
