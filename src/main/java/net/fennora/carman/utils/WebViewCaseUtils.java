package net.fennora.carman.utils;

import android.text.TextUtils;

import net.fennora.carman.common.base.AppContext;

/**
 * The browser's zoom: the current one, and the one kept per page of the user's collection (in
 * percent). Video pages get no driving cover.
 */
public class WebViewCaseUtils {
    private static final WebViewCaseUtils sInstance = new WebViewCaseUtils();
    private static final String KEY_PREFIX = "sp_web_scale_";

    private volatile float newScale = 1f;

    public static WebViewCaseUtils getInstance() {
        return sInstance;
    }

    public float getNewScale() {
        return newScale;
    }

    public void setNewScale(float scale) {
        this.newScale = scale;
    }

    /** The zoom kept for the page, in percent; 0 without one. */
    public int getWebScale(String url) {
        return TextUtils.isEmpty(url) ? 0 : SpUtil.getInt(AppContext.getApplication(), KEY_PREFIX + url, 0);
    }

    public void setWebScale(String url, int percent) {
        if (!TextUtils.isEmpty(url)) {
            SpUtil.put(AppContext.getApplication(), KEY_PREFIX + url, percent);
        }
    }

    /** A page that plays video (an "mv" page or a video host's player). */
    public static boolean isMvWebView(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(java.util.Locale.US);
        return lower.contains("/mv") || lower.contains("/video") || lower.contains("/player/") || lower.contains("/watch");
    }
}
