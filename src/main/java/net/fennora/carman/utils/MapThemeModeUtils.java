package net.fennora.carman.utils;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.theme.ThemeManager;

/**
 * The map's day or night look, which the map reports when its skin changes and the screens around
 * the map follow (status-bar text, bar colours). Kept across runs.
 */
public class MapThemeModeUtils {
    private static final String KEY_NIGHT = "sp_map_theme_night";
    private static final MapThemeModeUtils sInstance = new MapThemeModeUtils();

    private Boolean night;

    public static MapThemeModeUtils get() {
        return sInstance;
    }

    public synchronized boolean isNight() {
        if (night == null) {
            night = AppContext.getApplication() != null && SpUtil.getBoolean(AppContext.getApplication(), KEY_NIGHT, false);
        }
        return night;
    }

    /** Keeps the map's look; a change is told to the theme's listeners. */
    public void setMode(boolean isNight) {
        boolean changed;
        synchronized (this) {
            changed = night == null || night != isNight;
            night = isNight;
            if (AppContext.getApplication() != null) {
                SpUtil.put(AppContext.getApplication(), KEY_NIGHT, isNight);
            }
        }
        if (changed) {
            ThemeManager.get().notifyThemeChanged();
        }
    }
}
