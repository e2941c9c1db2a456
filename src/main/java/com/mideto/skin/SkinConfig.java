package com.mideto.skin;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * The skin settings: the skin file in use (empty for the built-in skin) and the font path, kept in
 * the app's preferences, and the layout attribute that marks a view for skinning.
 */
public class SkinConfig {
    /** A view with skin:enable="true" in this namespace is re-skinned on a skin change. */
    public static final String NAMESPACE = "http://schemas.android.com/android/skin";
    public static final String ATTR_SKIN_ENABLE = "enable";

    private static final String PREFS = "skin_config";
    private static final String KEY_SKIN_PATH = "skin_path";
    private static final String KEY_FONT_PATH = "font_path";

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /** The status bar keeps the app's colour; a skin does not change it. */
    public static boolean isCanChangeStatusColor() {
        return false;
    }

    public static String getSkinPath() {
        return prefs().getString(KEY_SKIN_PATH, "");
    }

    public static void saveSkinPath(String path) {
        prefs().edit().putString(KEY_SKIN_PATH, path).apply();
    }

    public static String getFontPath() {
        return prefs().getString(KEY_FONT_PATH, "");
    }

    public static void saveFontPath(String path) {
        prefs().edit().putString(KEY_FONT_PATH, path).apply();
    }

    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
