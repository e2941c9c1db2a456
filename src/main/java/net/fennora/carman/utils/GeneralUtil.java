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
     * longitude}, null without one.
     */
    public static double[] getThirdGeoPoint(Uri uri) {
        String part = uri.getSchemeSpecificPart();
        String query = uri.getQueryParameter("q");
        double[] point = parseLatLng(part == null ? null : part.split("\\?")[0]);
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
