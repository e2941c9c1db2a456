/*
 * Keeps a process-wide, in-memory table of DPI values keyed by channel and video size, and
 * separately reads DPI values saved in private shared preferences. saveResolutionDpi replaces the
 * table and getDpi looks entries up in it. 0 stands for no match, which isValidDpi rejects because
 * it accepts only positive values.
 */
package net.fennora.carman.common.base;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.utils.L;

public class DpiConfigPresenter {

    private final List<ResolutionDpi> dpiList = new ArrayList<>();

    private static class SingletonHolder {
        static final DpiConfigPresenter instance = new DpiConfigPresenter();
    }

    public static DpiConfigPresenter getInstance() {
        return SingletonHolder.instance;
    }

    private DpiConfigPresenter() {
    }

    /**
     * Reads from the mirror_dpi_config preferences file, not from dpiList; a key that was never
     * stored yields 0.
     */
    public int getSavedDpi(String key) {
        return AppContext.getApplication().getSharedPreferences("mirror_dpi_config", Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * A linear scan returns the first entry whose channel, width and height all match exactly, so
     * an entry for 720x1920 does not match a request for 1920x720. A null or empty channel returns
     * 0 without scanning.
     */
    public int getDpi(String channel, int videoWidth, int videoHeight) {
        L.d("DpiConfigPresenter", "getDpi: channel=" + channel + ", width=" + videoWidth + ", heigth=" + videoHeight);
        if (TextUtils.isEmpty(channel)) {
            return 0;
        }
        for (ResolutionDpi resolutionDpi : dpiList) {
            if (channel.equals(resolutionDpi.getChannelId())
                    && videoWidth == resolutionDpi.getResolutionWidth()
                    && videoHeight == resolutionDpi.getResolutionHeight()) {
                return resolutionDpi.getDpi();
            }
        }
        return 0;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isValidDpi(int dpi) {
        return dpi > 0;
    }

    /**
     * The table is cleared first, so passing null or an empty list empties it instead of keeping
     * old entries. Duplicates are kept, and getDpi returns the earliest of them.
     */
    public void saveResolutionDpi(@Nullable List<ResolutionDpi> list) {
        L.d("DpiConfigPresenter", "saveResolutionDpi: size=" + (list != null ? list.size() : 0));
        dpiList.clear();
        if (list == null || list.isEmpty()) {
            return;
        }
        dpiList.addAll(list);
    }

}
