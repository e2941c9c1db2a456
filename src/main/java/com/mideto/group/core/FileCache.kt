/*
 * Declares a key-value store shaped around SharedPreferences: typed getters that fall back to
 * empty string, 0, 0L, 0F or false, edits passed as SharedPreferences.Editor blocks, and a stored
 * LoginResponse.
 */
package com.mideto.group.core

import android.app.Application
import android.content.SharedPreferences
import com.mideto.group.bean.http.LoginResponse

internal interface FileCache {
    fun clear()
    fun commit(block: SharedPreferences.Editor.() -> Unit)
    fun put(block: SharedPreferences.Editor.() -> Unit)
    fun contains(vararg keys: String): Boolean
    /**
     * commit defaults to false, so a single-key put takes the non-commit path unless the caller
     * asks otherwise.
     */
    fun put(key: String, any: Any, commit: Boolean = false)
    fun remove(vararg keys: String)
    fun getString(key: String, defValue: String = ""): String
    fun getInt(key: String, defValue: Int = 0): Int
    fun getLong(key: String, defValue: Long = 0L): Long
    fun getFloat(key: String, defValue: Float = 0F): Float
    fun getBoolean(key: String, defValue: Boolean = false): Boolean
    fun getLoginResponse(): LoginResponse?
    fun setApplication(application: Application)
    fun setLoginResponse(response: LoginResponse?)

}
