/*
 * Holds one app-private SharedPreferences file behind a single shared instance. Each getter
 * returns the caller's default when the key is absent, and each write goes through an editor with
 * apply(), so it shows in memory at once and reaches disk in the background.
 */
package app.dialog

import android.content.Context
import android.content.SharedPreferences

/** 键值存储：应用私有的 SharedPreferences，每个应用一份 */
class KeyValueStore private constructor(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("key_value_store", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    /** 未存储时为 0 */
    fun getLong(key: String, defValue: Long = 0L): Long = prefs.getLong(key, defValue)

    fun remove(key: String) = prefs.edit().remove(key).apply()

    companion object {
        @Volatile
        private var instance: KeyValueStore? = null

        fun getInstance(context: Context): KeyValueStore =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two stores. Only the application context is kept, so no activity
                // outlives its screen here.
                instance ?: KeyValueStore(context.applicationContext).also { instance = it }
            }
    }
}
