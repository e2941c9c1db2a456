/*
 * Wraps the private SharedPreferences file named "debug" with typed getters and one
 * type-dispatching writer. Each call fetches the preferences through AppContext's Application, so
 * that must be set first. An absent key returns the caller's default, or false or the empty string
 * for the short forms.
 */
package app.debug;

import android.content.Context;
import android.content.SharedPreferences;

import net.fennora.carman.common.base.AppContext;

abstract class DebugPrefs {

    static boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    static boolean getBooleanOrDefault(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    static float getFloatOrDefault(String key, float defValue) {
        return getPrefs().getFloat(key, defValue);
    }

    static int getIntOrDefault(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    private static SharedPreferences getPrefs() {
        return AppContext.getApplication().getSharedPreferences("debug", Context.MODE_PRIVATE);
    }

    static String getString(String key) {
        return getStringOrDefault(key, "");
    }

    static String getStringOrDefault(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    /**
     * Dispatches on the runtime type of value, so an Integer is stored as an int and must be read
     * with getIntOrDefault. Any other type is stored as its toString, and a null value reaches
     * that branch and throws NullPointerException. apply writes to disk asynchronously.
     */
    static void putValue(String name, Object value) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(name, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(name, (Long) value);
        } else {
            editor.putString(name, value.toString());
        }
        editor.apply();
    }

}
