package net.fennora.carman.utils;

import net.fennora.carman.common.base.AppContext;

/**
 * Which red dots (marks of something new) the user has not opened yet.
 */
public class RedDotStorage {
    private static final String KEY_TWIN_SPACE = "sp_red_dot_twin_space";

    /** The twin space is new to the user. */
    public boolean showTwinSpace() {
        return SpUtil.getBoolean(AppContext.getApplication(), KEY_TWIN_SPACE, true);
    }

    public void dismissTwinSpace() {
        SpUtil.put(AppContext.getApplication(), KEY_TWIN_SPACE, false);
        RedDotManager.getInstance().notifyChanged();
    }
}
