/*
 * Reads and writes single values in the private SharedPreferences file "google_share_data", and
 * returns the caller's default whenever the context is null.
 */
package app.location;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.regex.Pattern;

public abstract class MapPreferences {
    private static final Pattern integerPattern = Pattern.compile("\\d+");

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            return prefs.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            return prefs.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Never returns null: a missing key or a null context with a null default gives an empty
     * string.
     */
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            String val = prefs.getString(key, defaultValue);
            return val != null ? val : "";
        }
        return defaultValue != null ? defaultValue : "";
    }

    /**
     * Keys made only of digits, such as "42", are rejected with IllegalArgumentException before
     * anything is written; "a42" is accepted. String, Integer, Boolean, Float and Long keep their
     * own type, any other object is stored as its toString() text, and null is stored as an empty
     * string. A null context makes the call do nothing.
     */
    public static void putValue(Context context, String key, Object value) {
        if (integerPattern.matcher(key).matches()) {
            throw new IllegalArgumentException("Key must not be a pure integer string: " + key);
        }
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        String data;
        if (value instanceof String) {
            data = (String) value;
            editor.putString(key, data);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            data = (value == null) ? "" : value.toString();
            editor.putString(key, data);
        }
        // apply() updates memory at once and writes to disk in the background, so no result is
        // reported.
        editor.apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("google_share_data", Context.MODE_PRIVATE);
    }
}
