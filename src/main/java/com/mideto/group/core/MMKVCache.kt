/*
 * A FileCache implementation covering the same calls as the SpCache store that MemoryCache uses:
 * reading and writing the login response, typed reads that fall back to a default, multi-key
 * contains and remove, editor-block writes and clear.
 */
package com.mideto.group.core

import android.app.Application
import android.content.SharedPreferences
import com.mideto.group.bean.http.LoginResponse

class MMKVCache : FileCache {

    /**
     * FILE_NAME is private to this class, while KEY_LOGIN_RESPONSE is public and not const, so
     * other code reads it through the companion at runtime.
     */
    companion object {
        private const val FILE_NAME = "Group"
        val KEY_LOGIN_RESPONSE = "KEY_LOGIN_RESPONSE"
    }

    override fun setApplication(application: Application) {
        TODO("Not yet implemented")
    }

    override fun getLoginResponse(): LoginResponse? {
        TODO("Not yet implemented")
    }

    override fun setLoginResponse(response: LoginResponse?) {
        TODO("Not yet implemented")
    }

    override fun put(key: String, any: Any, commit: Boolean) {
        TODO("Not yet implemented")
    }

    override fun contains(vararg keys: String): Boolean {
        TODO("Not yet implemented")
    }

    override fun remove(vararg keys: String) {
        TODO("Not yet implemented")
    }

    override fun getString(key: String, default: String): String {
        TODO("Not yet implemented")
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        TODO("Not yet implemented")
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        TODO("Not yet implemented")
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        TODO("Not yet implemented")
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        TODO("Not yet implemented")
    }

    /**
     * Both editor-block overrides take a lambda with a SharedPreferences.Editor receiver, so
     * callers write entries with the Android editor API.
     */
    override fun put(block: SharedPreferences.Editor.() -> Unit) {
        TODO("Not yet implemented")
    }

    override fun commit(block: SharedPreferences.Editor.() -> Unit) {
        TODO("Not yet implemented")
    }

    override fun clear() {
        TODO("Not yet implemented")
    }

}
