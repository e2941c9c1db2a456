package net.fennora.carman.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import net.fennora.carman.common.base.AppContext;

/**
 * Small helpers: text templates that name the app, geo links, and freeing image memory.
 */
public class GeneralUtil {
    private static final String TAG = "GeneralUtil";

    /** The template with its "%s" (or "%1$s") filled with the app's name. */
    public static String getFormatString(String template) {
        return getFormatString(template, AppContext.getApplication());
    }

    public static String getFormatString(String template, Context context) {
        if (TextUtils.isEmpty(template) || context == null || !template.contains("%")) {
            return template;
        }
        String name = String.valueOf(AppInfoUtil.getSelfAppName(context));
        return template.replace("%1$s", name).replace("%s", name);
    }

    /**
     * The point of a geo link ("geo:lat,lng" or "geo:0,0?q=lat,lng(label)"): {latitude,
     * longitude}, null without one (as for "geo:0,0?q=address"). A geo: URI is opaque, so its
     * query is read from the scheme-specific part.
     */
    public static double[] getThirdGeoPoint(Uri uri) {
        String part = uri.getSchemeSpecificPart();
        String[] pathAndQuery = part == null ? new String[0] : part.split("\\?", 2);
        String query = null;
        for (String pair : pathAndQuery.length > 1 ? pathAndQuery[1].split("&") : new String[0]) {
            if (pair.startsWith("q=")) {
                query = pair.substring(2);
            }
        }
        double[] point = parseLatLng(pathAndQuery.length > 0 ? pathAndQuery[0] : null);
        if ((point == null || (point[0] == 0 && point[1] == 0)) && query != null) {
            point = parseLatLng(query.split("\\(")[0]);
        }
        L.d(TAG, "getThirdGeoPoint " + uri + " -> " + (point == null ? null : point[0] + "," + point[1]));
        return point;
    }

    private static double[] parseLatLng(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length < 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim().split(";")[0])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void onClearGlideMemory(Context context) {
        Glide.get(context).clearMemory();
    }
}
