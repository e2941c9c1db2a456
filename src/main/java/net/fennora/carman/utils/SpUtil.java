package net.fennora.carman.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import net.fennora.carman.common.base.AppContext;

/**
 * The app's main preferences file, and the settings the app keeps in it.
 */
public class SpUtil {
    public static final String FILE_NAME = "share_data";

    private static final String KEY_CAR_HUID = "sp_car_huid";
    private static final String KEY_LINK_CHANNEL = "sp_link_channel";
    private static final String KEY_SUPPORT_CONNECT = "sp_support_connect";
    private static final String KEY_SUPPORT_FUNCTION = "sp_support_function";
    static final String KEY_HARD_CODED = "sp_hard_coded";
    private static final String KEY_PROJECT_QUALITY_HIGH = "sp_project_quality_high";
    private static final String KEY_EC_FPS = "sp_ec_fps";

    /**
     * Types other than those listed are stored as their toString() and can only be read back with
     * getString.
     */
    public static void put(@NonNull Context ctx, String key, Object data) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else if (data == null) {
            editor.remove(key);
        } else {
            editor.putString(key, data.toString());
        }
        editor.commit();
    }

    public static String getString(Context ctx, String key, String defValue) {
        try {
            return getSharedPreferences(ctx).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static int getInt(Context ctx, String key, int defValue) {
        try {
            return getSharedPreferences(ctx).getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static long getLong(Context ctx, String key, long defValue) {
        try {
            return getSharedPreferences(ctx).getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static float getFloat(Context ctx, String key, float defValue) {
        try {
            return getSharedPreferences(ctx).getFloat(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        try {
            return getSharedPreferences(ctx).getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void remove(Context ctx, String key) {
        getSharedPreferences(ctx).edit().remove(key).commit();
    }

    public static boolean contains(Context ctx, String key) {
        return getSharedPreferences(ctx).contains(key);
    }

    public static void clear(Context ctx) {
        getSharedPreferences(ctx).edit().clear().commit();
    }

    public static SharedPreferences getSharedPreferences(Context ctx) {
        Context context = ctx != null ? ctx : AppContext.getApplication();
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The HUID of the last car that sent its client info. */
    public static String getCarHuid(Context ctx) {
        return getString(ctx, KEY_CAR_HUID, "");
    }

    public static void setCarHuid(Context ctx, String huid) {
        put(ctx, KEY_CAR_HUID, huid == null ? "" : huid);
    }

    /** The channel of the car the phone links to, as the car sent it ("" before any link). */
    public static String getChannel(Context ctx) {
        return getString(ctx, KEY_LINK_CHANNEL, "");
    }

    static void setChannel(Context ctx, String channel) {
        put(ctx, KEY_LINK_CHANNEL, channel == null ? "" : channel);
    }

    /** The id that activates paid functions for the linked car: channel and HUID, "." before any link. */
    public static String getPSNActivateDeviceId() {
        Context ctx = AppContext.getApplication();
        return getChannel(ctx) + "." + getCarHuid(ctx);
    }

    /** The flavor of this build, as the release names it. */
    public static String getBuildFlavor(Context ctx) {
        return Config.getFlavor();
    }

    public static void putSupportConnect(int supportConnect) {
        put(AppContext.getApplication(), KEY_SUPPORT_CONNECT, supportConnect);
    }

    /** The connect types the last car supports; defValue until a car told them (or after -1 was stored). */
    public static int getSupportConnect(int defValue) {
        int value = getInt(AppContext.getApplication(), KEY_SUPPORT_CONNECT, -1);
        return value == -1 ? defValue : value;
    }

    public static void putSupportFunction(long supportFunction) {
        put(AppContext.getApplication(), KEY_SUPPORT_FUNCTION, supportFunction);
    }

    /** The function bits the last car supports; defValue until a car told them (or after -1 was stored). */
    public static long getSupportFunction(long defValue) {
        long value = getLong(AppContext.getApplication(), KEY_SUPPORT_FUNCTION, -1L);
        return value == -1L ? defValue : value;
    }

    /** Hardware encoding of the mirrored picture; on unless the user chose software. */
    public static boolean isHardCoded(Context ctx) {
        return getBoolean(ctx, KEY_HARD_CODED, true);
    }

    public static void setHardCoded(Context ctx, boolean hardCoded) {
        put(ctx, KEY_HARD_CODED, hardCoded);
    }

    public static boolean isProjectQualityHigh() {
        return getBoolean(AppContext.getApplication(), KEY_PROJECT_QUALITY_HIGH, false);
    }

    public static void setProjectQualityType(Context ctx, boolean high) {
        put(ctx, KEY_PROJECT_QUALITY_HIGH, high);
    }

    public static EcFps getEcFps() {
        return EcFps.fromValue(getInt(AppContext.getApplication(), KEY_EC_FPS, EcFps.MIDDLE.value()));
    }
}
