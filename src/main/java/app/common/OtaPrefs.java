/*
 * Reads and writes string entries in the share_ota_data preferences file. Reads accept a null
 * context by falling back to the application, while putString needs a non-null context.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import net.fennora.carman.common.base.AppContext;

public abstract class OtaPrefs {
    private static final String SHARED_PREFERENCE_OTA_INFO = "share_ota_data";


    private static SharedPreferences getPrefs(Context c) {
        if (c == null) {
            c = AppContext.getApplication();
        }

        return c.getSharedPreferences(SHARED_PREFERENCE_OTA_INFO, android.content.Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context c) {
        return c.getSharedPreferences(SHARED_PREFERENCE_OTA_INFO, Context.MODE_PRIVATE).edit();
    }

    public static String getString(Context c, String key, String defaultVal) {
        return getPrefs(c).getString(key, defaultVal);
    }

    public static void putString(Context c, String key, String value) {
        SharedPreferences.Editor editor = getEditor(c);
        editor.putString(key, value);
        // commit persists the value before returning, so a read right after sees it.
        editor.commit();
    }
}
