/*
 * Persists small settings and the signed-in session in one private SharedPreferences file named by
 * FILE_NAME, behind the FileCache interface. setApplication must run first, since every read and
 * write resolves the file through the lateinit application. Typed getters fall back to the
 * caller's default, put and remove queue writes with apply, and commit writes synchronously.
 * setLoginResponse flattens the login response to a JSON string under KEY_LOGIN_RESPONSE, and
 * getLoginResponse rebuilds it field by field, with an empty string meaning no session.
 */
package com.mideto.group.core

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.mideto.group.bean.GroupConfig
import com.mideto.group.bean.GroupUser
import com.mideto.group.bean.http.LoginResponse
import org.json.JSONObject

class SpCache : FileCache {

    /**
     * Must be set through setApplication before any other call; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var application: Application

    companion object {

        private const val FILE_NAME = "Group"

        /**
         * 打印 log 的集合标记
         */
        private const val TAG = "SpCache"

        private const val KEY_LOGIN_RESPONSE = "KEY_LOGIN_RESPONSE"
    }

    override fun setApplication(application: Application) {
        this.application = application
    }

    /**
     * Runs block on a fresh editor, then writes synchronously with commit when commit is true,
     * otherwise queues the write with apply.
     */
    @SuppressLint("ApplySharedPref")
    private fun edit(
        sharedPreferences: SharedPreferences,
        commit: Boolean = false,
        block: SharedPreferences.Editor.() -> Unit
    ) {
        val editor = sharedPreferences.edit()

        block.invoke(editor)

        if (commit) {
            editor.commit()
        } else {
            editor.apply()
        }
    }

    /**
     * Returns null only for a null context; otherwise every method reads and writes the same
     * private file, FILE_NAME.
     */
    private fun getSharedPreferences(context: Context?): SharedPreferences? {
        if (null == context) {
            return null
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Removes every key in the file, settings as well as the session, and queues the write with
     * apply so it returns before the disk is written.
     */
    override fun clear() {
        val sharedPreferences = getSharedPreferences(application) ?: return

        val editor = sharedPreferences.edit()
        editor.clear()
        editor.apply()
    }

    /**
     * Unlike put, the block's edits are written with commit, which blocks the calling thread until
     * they are stored.
     */
    override fun commit(block: SharedPreferences.Editor.() -> Unit) {
        val sharedPreferences = getSharedPreferences(application) ?: return

        val editor = sharedPreferences.edit()
        block.invoke(editor)
        editor.commit()
    }

    /**
     * True only when every given key is present, and no keys gives false; for example, with only
     * "a" stored, contains("a", "b") is false.
     */
    override fun contains(vararg keys: String): Boolean {
        if (keys.isEmpty()) {
            return false
        }
        val sharedPreferences = getSharedPreferences(application) ?: return false

        var contains = true
        for (key in keys) {
            contains = contains and sharedPreferences.contains(key)
        }
        return contains
    }

    /**
     * A missing key gives defaultValue, while a key stored under another type makes
     * SharedPreferences throw ClassCastException; the other typed getters behave the same way.
     */
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        val sharedPreferences = getSharedPreferences(application) ?: return defaultValue

        return sharedPreferences.getBoolean(key, defaultValue)
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        val sharedPreferences = getSharedPreferences(application) ?: return defaultValue

        return sharedPreferences.getFloat(key, defaultValue)
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        val sharedPreferences = getSharedPreferences(application) ?: return defaultValue

        return sharedPreferences.getInt(key, defaultValue)
    }

    /**
     * An empty stored string means no session and gives null; setLoginResponse writes one for a
     * null response or a failed build.
     */
    override fun getLoginResponse(): LoginResponse? {
        val jsonString = getString(KEY_LOGIN_RESPONSE)
        if (jsonString.isEmpty()) return null

        try {
            val userInfoJson = JSONObject(jsonString)
            val loginResponse = LoginResponse()
            // optString, optLong and optInt give an empty string or 0 for missing fields, so
            // partial JSON still yields a response with blanks.
            loginResponse.token = userInfoJson.optString("token")
            // user
            val userJsonObject = userInfoJson.optJSONObject("user")
            // Without a user object, the response keeps whatever user LoginResponse is created
            // with.
            if (null != userJsonObject) {
                val user = GroupUser()
                user.userId = userJsonObject.optLong("userId")
                user.nickName = userJsonObject.optString("nickName")
                user.avatar = userJsonObject.optString("avatar")

                loginResponse.user = user
            }
            // config
            val configJsonObject = userInfoJson.optJSONObject("config") ?: return loginResponse
            val config = GroupConfig(configJsonObject.optInt("roomJoinedMaxSize"))
            loginResponse.config = config

            return loginResponse
        } catch (e: Exception) {
            LogUtil.stack(TAG, e)
            return null
        }
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        val sharedPreferences = getSharedPreferences(application) ?: return defaultValue

        return sharedPreferences.getLong(key, defaultValue)
    }

    override fun getString(key: String, default: String): String {
        val sharedPreferences = getSharedPreferences(application) ?: return default

        return sharedPreferences.getString(key, default)!!
    }

    /**
     * The block's edits are queued with apply, so reads right after see them in memory before they
     * reach disk.
     */
    override fun put(block: SharedPreferences.Editor.() -> Unit) {
        val sharedPreferences = getSharedPreferences(application) ?: return

        val editor = sharedPreferences.edit()
        block.invoke(editor)
        editor.apply()
    }

    /**
     * Removes all given keys in one apply; no keys does nothing, and keys that are not stored are
     * ignored.
     */
    override fun remove(vararg keys: String) {
        if (keys.isEmpty()) {
            return
        }
        val sharedPreferences = getSharedPreferences(application) ?: return

        val editor = sharedPreferences.edit()
        for (key in keys) {
            editor.remove(key)
        }
        editor.apply()
    }

    /**
     * A null response stores an empty string, which getLoginResponse reads back as null.
     */
    override fun setLoginResponse(response: LoginResponse?) {
        var jsonString = ""
        try {
            when (response) {
                null -> {

                }
                else -> {
                    // token
                    val userObject = JSONObject()
                    userObject.put("token", response.token)
                    // user
                    val userJsonObject = JSONObject()
                    userJsonObject.put("userId", response.user.userId)
                    userJsonObject.put("nickName", response.user.nickName)
                    userJsonObject.put("avatar", response.user.avatar)
                    userObject.put("user", userJsonObject)
                    // config
                    val configJsonObject = JSONObject()
                    // A missing config is stored as 50, so a round trip turns a null config into
                    // GroupConfig(50).
                    configJsonObject.put("roomJoinedMaxSize",
                        response.config?.roomJoinedMaxSize ?: 50
                    )
                    userObject.put("config", configJsonObject)

                    // json string
                    jsonString = userObject.toString()
                }
            }
        } catch (ignored: Exception) {

        }
        put(KEY_LOGIN_RESPONSE, jsonString)
    }

    /**
     * Only String, Long, Int, Float and Boolean values are stored. Any other type, such as Double,
     * is only logged, and the empty editor is still applied or committed.
     */
    override fun put(key: String, any: Any, commit: Boolean) {
        val sharedPreferences = getSharedPreferences(application) ?: return

        val editor = sharedPreferences.edit()
        when (any) {
            is String -> {
                editor.putString(key, any)
            }
            is Long -> {
                editor.putLong(key, any)
            }
            is Int -> {
                editor.putInt(key, any)
            }
            is Float -> {
                editor.putFloat(key, any)
            }
            is Boolean -> {
                editor.putBoolean(key, any)
            }
            else -> {
                LogUtil.d(TAG, "fileName: $FILE_NAME else -> $any")
            }
        }

        if (commit) {
            editor.commit()
        } else {
            editor.apply()
        }
    }
}
