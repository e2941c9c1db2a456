package net.fennora.carman.utils;

import net.fennora.carman.common.base.AppContext;

/**
 * The virtual space's floating keys and the width of the split mirror beside them.
 */
public class FloatUtils {
    private static final String KEY_SHOW_FLOAT_KEY = "sp_show_float_key";

    /** The width of the mirrored half of a split screen, in pixels. */
    public static volatile int splitMirrorWidth;

    /** Apps of the virtual space open with the floating keys (else full screen). */
    public static boolean isShowFloatKey() {
        return SpUtil.getBoolean(AppContext.getApplication(), KEY_SHOW_FLOAT_KEY, true);
    }

    public static void setShowFloatKey(boolean show) {
        SpUtil.put(AppContext.getApplication(), KEY_SHOW_FLOAT_KEY, show);
    }
}
