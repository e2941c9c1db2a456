/*
 * Wraps the Resources constructor so a failure is printed to the error stream instead of thrown.
 */
package com.mideto.skin.utils;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ResourcesCompat {

    public static Resources getResources(AssetManager assetManager, DisplayMetrics displayMetrics, Configuration configuration) {
        Resources resources = null;
        try {
            resources = new Resources(assetManager, displayMetrics, configuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null when construction throws, so callers must check the result before use.
        return resources;
    }
}
