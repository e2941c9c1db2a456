package net.fennora.carman.permission;

import java.util.ArrayList;

/**
 * All methods return nothing. setCurrentDisplayImg takes the index of the permission to show and
 * setResources the permissions.
 */
public interface MirrorPermissionCallback {
    void updateFrontDisplayTips();

    void onSwitchPosition();

    void setCurrentDisplayImg(int resId);

    void setResources(ArrayList<AppPermission> resources);

    void setAgainRequest(boolean againRequest);
}
