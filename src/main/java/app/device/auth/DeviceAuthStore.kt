package app.device.auth

import app.dialog.KeyValueStore
import com.blankj.utilcode.util.a0_2
import com.blankj.utilcode.util.b0_2
import com.mideto.http.data.interceptor.MidetoInterceptor
import java.util.Date

object DeviceAuthStore {
    fun isRegistered(deviceId: String): Boolean =
        KeyValueStore.getInstance(b0_2.a()) .getBoolean("IS_REGISTER_$deviceId", false)

    fun setRegistered(deviceId: String, status: Boolean = true) {
        KeyValueStore.getInstance(b0_2.a()) .putBoolean("IS_REGISTER_$deviceId", status)
    }

    fun getToken(deviceId: String): String =
        KeyValueStore.getInstance(b0_2.a()) .getString("TOKEN_$deviceId", "")!!.also { token ->
            MidetoInterceptor.token = token
        }

    fun saveToken(deviceId: String, token: String) {
        KeyValueStore.getInstance(b0_2.a()) .putString("TOKEN_$deviceId", token)
        MidetoInterceptor.token = token
    }

    fun clearToken(deviceId: String) {
        KeyValueStore.getInstance(b0_2.a()) .remove("TOKEN_$deviceId")
        MidetoInterceptor.token = ""
    }

    fun getOnlinePeriod(): String? =
        KeyValueStore.getInstance(b0_2.a()) .getLong("ONLINE_PERIOD_${MidetoInterceptor.deviceId}").takeIf {
            it > 0L
        }?.let {
            a0_2.b(it, "yyyy-MM-dd")
        }

    fun getOfflinePeriod(): String? =
        KeyValueStore.getInstance(b0_2.a()) .getLong("OFFLINE_PERIOD_${MidetoInterceptor.deviceId}")
        .takeIf { it > 0L }?.let {
            a0_2.b(it, "yyyy-MM-dd")
        }

    fun isOfflineExpired(): Boolean =
        KeyValueStore.getInstance(b0_2.a()) .getLong(
            "OFFLINE_PERIOD_${MidetoInterceptor.deviceId}"
        ) < Date().time
}
