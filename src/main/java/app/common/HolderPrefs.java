/*
 * Reads and writes simple values in the private SharedPreferences file "holder_data". A null
 * context falls back to the application context. putValue picks the typed setter from the runtime
 * type of the value and commits synchronously, so a read that follows sees the new value.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import net.fennora.carman.common.base.AppContext;

public abstract class HolderPrefs {
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    private static SharedPreferences getPrefs(Context context) {
        return (context == null ? AppContext.getApplication() : context).getSharedPreferences("holder_data", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return (context == null ? AppContext.getApplication() : context).getSharedPreferences("holder_data", Context.MODE_PRIVATE).edit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        String value = getPrefs(context).getString(key, defaultValue);
        // A stored or default null is returned as "", so callers never get null from this method.
        return value == null ? "" : value;
    }

    public static void putValue(Context context, String key, Object obj) {
        SharedPreferences.Editor edit = getEditor(context);
        if (obj instanceof String) {
            edit.putString(key, obj.toString());
        } else if (obj instanceof Integer) {
            edit.putInt(key, (int) obj);
        } else if (obj instanceof Boolean) {
            edit.putBoolean(key, (boolean) obj);
        } else if (obj instanceof Float) {
            edit.putFloat(key, (float) obj);
        } else if (obj instanceof Long) {
            edit.putLong(key, (long) obj);
        } else {
            // Types without a typed setter, such as Double, are saved as their toString text and
            // must be read back with getString.
            edit.putString(key, obj.toString());
        }
        edit.commit();
    }
}
