// Stand-in for the Google Navigation SDK's settings (not served): flags by key, kept in the app's
// shared preferences.
package com.google.android.libraries.navigation.internal.ka;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
    private final SharedPreferences preferences;

    public Settings(Context context) {
        this.preferences = context.getSharedPreferences("navigation_settings", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(StringKeys key, boolean defaultValue) {
        return preferences.getBoolean(key.name(), defaultValue);
    }

    public void setBoolean(StringKeys key, boolean value) {
        preferences.edit().putBoolean(key.name(), value).apply();
    }
}
