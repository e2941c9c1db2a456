/*
 * Reads and writes values in the private SharedPreferences file named ble_cache. getString never
 * returns null. putValue rejects keys matched by INTEGER_PATTERN with an AssertionError, then
 * stores the value under the matching typed setter and commits synchronously.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.regex.Pattern;

public abstract class BleCacheUtil {

    private static final Pattern INTEGER_PATTERN;
    static  {
        INTEGER_PATTERN = Pattern.compile("");
    }

    private static SharedPreferences getPrefs(Context context) {
        // A null context yields null, which both callers treat as nothing to read or write.
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("ble_cache", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("ble_cache", Context.MODE_PRIVATE).edit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            String str = prefs.getString(key, defaultValue);
            // Falls back to an empty string when the stored or default value is null, and also
            // when there is no context.
            if (str == null) // fool-proof
                str = "";
            return str;
        } else {
            return "";
        }

    }

    public static void putValue(Context context, String key, Object value) {
        if (INTEGER_PATTERN.matcher(key).matches())
            throw new AssertionError("key must not integer value!");
        SharedPreferences.Editor editor = getEditor(context);
        if (editor != null) {
            if ((value instanceof String)) {
                editor.putString(key, (String) value);
            } else if ((value instanceof Integer)) {
                editor.putInt(key, (Integer) value);
            } else if ((value instanceof Boolean)) {
                editor.putBoolean(key, (Boolean) value);
            } else if ((value instanceof Float)) {
                editor.putFloat(key, (Float) value);
            } else if ((value instanceof Long)) {
                editor.putLong(key, (Long) value);
            } else if (value == null) {
                editor.putString(key, "");
            } else {
                editor.putString(key, value.toString());
            }
            // commit writes synchronously on the calling thread, unlike apply.
            editor.commit();
        }
    }
}
