/*
 * Static helpers for reading and writing a private SharedPreferences file named hud. Each call
 * fetches the preferences again from the given Context.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class HudPreferences {
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("hud", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // An absent key reads back as the empty string, not null.
        return getStringOrDefault(context, key, "");
    }

    public static String getStringOrDefault(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        // String, Integer, Boolean, Float and Long keep their own preference type. Anything else
        // is stored through toString and must be read back with getString. A null value reaches
        // the last branch and throws NullPointerException.
        if (value instanceof String) {
            edit.putString(key, (String) value);

        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);

        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);

        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);

        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);

        } else {
            edit.putString(key, value.toString());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // no write failure reaches the caller.
        edit.apply();
    }
}
