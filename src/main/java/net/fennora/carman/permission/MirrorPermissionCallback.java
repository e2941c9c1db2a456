package net.fennora.carman.permission;

import java.util.ArrayList;

/**
 * All methods return nothing. setCurrentDisplayImg takes one resource id and setResources takes a
 * list of them.
 */
public interface MirrorPermissionCallback {
    void updateFrontDisplayTips();

    void onSwitchPosition();

    void setCurrentDisplayImg(int resId);

    void setResources(ArrayList<Integer> resources);

    void setAgainRequest(boolean againRequest);
}
