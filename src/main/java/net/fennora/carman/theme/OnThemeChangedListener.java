/*
 * Callback that ThemeManager.notifyThemeChanged calls with its single shared Theme instance.
 */
package net.fennora.carman.theme;

import androidx.annotation.NonNull;

public interface OnThemeChangedListener {
    void onThemeChanged(@NonNull Theme theme);
}
