/*
 * Persists a per-device registration flag, auth token and online/offline period end times in a
 * key-value store. It also copies the token into MidetoInterceptor.token on every read, save and
 * clear, so outgoing requests carry the current value.
 */
package app.device.auth

import app.dialog.KeyValueStore
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.mideto.http.data.interceptor.MidetoInterceptor
import java.util.Date

object DeviceAuthStore {
    fun isRegistered(deviceId: String): Boolean =
        KeyValueStore.getInstance(Utils.getApp()) .getBoolean("IS_REGISTER_$deviceId", false)

    fun setRegistered(deviceId: String, status: Boolean = true) {
        KeyValueStore.getInstance(Utils.getApp()) .putBoolean("IS_REGISTER_$deviceId", status)
    }

    /**
     * Reading also pushes the stored value into the interceptor; the empty default keeps the
     * non-null assertion from failing when no token was saved.
     */
    fun getToken(deviceId: String): String =
        KeyValueStore.getInstance(Utils.getApp()) .getString("TOKEN_$deviceId", "")!!.also { token ->
            MidetoInterceptor.token = token
        }

    fun saveToken(deviceId: String, token: String) {
        KeyValueStore.getInstance(Utils.getApp()) .putString("TOKEN_$deviceId", token)
        MidetoInterceptor.token = token
    }

    fun clearToken(deviceId: String) {
        KeyValueStore.getInstance(Utils.getApp()) .remove("TOKEN_$deviceId")
        MidetoInterceptor.token = ""
    }

    /**
     * Keyed by the interceptor's current device id, not by a parameter; a stored value of zero or
     * less yields null, otherwise the millis are formatted as a yyyy-MM-dd date.
     */
    val onlinePeriod: String? get() =
        KeyValueStore.getInstance(Utils.getApp()) .getLong("ONLINE_PERIOD_${MidetoInterceptor.deviceId}").takeIf {
            it > 0L
        }?.let {
            TimeUtils.millis2String(it, "yyyy-MM-dd")
        }

    val offlinePeriod: String? get() =
        KeyValueStore.getInstance(Utils.getApp()) .getLong("OFFLINE_PERIOD_${MidetoInterceptor.deviceId}")
        .takeIf { it > 0L }?.let {
            TimeUtils.millis2String(it, "yyyy-MM-dd")
        }

    /**
     * Expired when the stored offline end time is earlier than the current time in milliseconds.
     */
    fun isOfflineExpired(): Boolean =
        KeyValueStore.getInstance(Utils.getApp()) .getLong(
            "OFFLINE_PERIOD_${MidetoInterceptor.deviceId}"
        ) < Date().time
}
