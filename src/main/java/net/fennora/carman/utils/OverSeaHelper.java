package net.fennora.carman.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fennora.carman.common.base.AppContext;

/**
 * What the overseas builds offer on the car: the apps the car's channel lets the phone mirror
 * ("canControlAndScreenThrowing") or forbids ("canNotScreenThrowing"), kept in the preferences as
 * JSON arrays of package names (or comma-separated), and the overseas apps that have cards.
 */
public class OverSeaHelper {
    private static final OverSeaHelper sInstance = new OverSeaHelper();

    public static OverSeaHelper getInstance() {
        return sInstance;
    }

    /** The packages that may not be mirrored. */
    public List<String> getCanotScreenThrowing(Context context) {
        return readList(context, "canNotScreenThrowing");
    }

    /** The packages that may be mirrored and controlled from the car. */
    public List<String> getCanControlAndThrowing(Context context) {
        return readList(context, "canControlAndScreenThrowing");
    }

    /** Neither list is known. */
    public boolean noWhiteAndBlack(Context context) {
        return getCanotScreenThrowing(context).isEmpty() && getCanControlAndThrowing(context).isEmpty();
    }

    private static List<String> readList(Context context, String key) {
        List<String> list = new ArrayList<>();
        String value = SpUtil.getString(context, key, "");
        if (TextUtils.isEmpty(value)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }

    /** Apps open in landscape on the car when the car adapts them to it. */
    public static boolean isForceLandscape(Context context) {
        return SpUtil.getBoolean(context, "support_landscape_adaptive", false);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The Spotify card: when Spotify is on the phone. */
    public static boolean isSpotifyOpen(Context context) {
        return isInstalled(context, MusicHelper.COM_SPOTIFY_MUSIC[1]);
    }

    /** The YouTube card: outside mainland China. */
    public static boolean isShowYoutube(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return !"CN".equalsIgnoreCase(locale.getCountry());
    }

    /** The Google Maps card: when Google Maps is on the phone. */
    public static boolean isGoogleMapShow() {
        return isInstalled(AppContext.getApplication(), MapHelper.GOOGLE_MAP[1]);
    }

    /** The overseas voice assistant: when the Google app is on the phone. */
    public static boolean isOverseaSpeechOpen(Context context) {
        return isInstalled(context, SpeechHelper.GOOGLE_ASSISTANT[1]);
    }
}
