/*
 * Loads fonts from the app's assets and records the chosen path in SkinConfig so getTypeface can
 * rebuild the same font later. An empty name or empty saved path falls back to Typeface.DEFAULT
 * and stores an empty path.
 */
package com.mideto.skin.utils;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.mideto.skin.SkinConfig;

import java.io.File;

/**
 * 字体工具类
 */
public class TypefaceUtils {
    public static Typeface CURRENT_TYPEFACE;

    public static Typeface createTypeface(String typeFaceName) {
        Typeface typeface;
        if (!TextUtils.isEmpty(typeFaceName)) {
            // With '/' as separator, the name a.ttf resolves to asset path fonts/a.ttf, and that
            // same path is saved.
            typeface = Typeface.createFromAsset(Utils.getApp().getAssets(), getFontPath(typeFaceName));
            SkinConfig.saveFontPath(getFontPath(typeFaceName));
        } else {
            typeface = Typeface.DEFAULT;//字体默认显示。
            SkinConfig.saveFontPath("");
        }
        // Only createTypeface updates this cache; getTypeface builds a new Typeface on each call
        // and leaves it unchanged.
        CURRENT_TYPEFACE = typeface;
        return typeface;

    }

    private static String getFontPath(String font) {
        return "fonts" + File.separator + font;
    }

    public static Typeface getTypeface() {
        String typefontpath = SkinConfig.getFontPath();
        //有保存的字体路径。
        if (!TextUtils.isEmpty(typefontpath)) {
            return Typeface.createFromAsset(Utils.getApp().getAssets(), typefontpath);
        } else {
            Typeface typeface = Typeface.DEFAULT;
            SkinConfig.saveFontPath("");
            return typeface;
        }

    }


}
