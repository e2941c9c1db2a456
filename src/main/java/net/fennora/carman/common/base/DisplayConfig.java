package net.fennora.carman.common.base;

import net.fennora.carman.sdk_communication.PxcManager;

/**
 * The car display's layout as the screens on it see it: the split mirror's orientation and the
 * projection's display mode.
 */
public class DisplayConfig {
    private static final DisplayConfig instance = new DisplayConfig();

    public static DisplayConfig getInstance() {
        return instance;
    }

    public int getOrientation() {
        return SplitMirrorManager.getInstance().getOrientation();
    }

    public DisplayMode getScreenMode() {
        return PxcManager.getInstance(AppContext.getApplication()).getCarConnector().getProjectionScreenType();
    }
}
