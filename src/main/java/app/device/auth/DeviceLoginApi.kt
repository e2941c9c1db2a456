/*
 * Runs the device's startup calls against the map server: login stores the returned token,
 * registration sets the stored registered flag, and the rights check picks an activate or fetch
 * action from the stored periods. Each call is asynchronous. Server errors go to onError, with a
 * null code becoming 0, and transport errors go to failureCallback. doNext runs only on the
 * success paths noted on each method. State is shared through DeviceAuthStore, keyed by
 * MidetoInterceptor.deviceId.
 */
package app.device.auth

import com.airbnb.lottie.h_2
import com.blankj.utilcode.util.NetworkUtils
import com.mideto.http.data.ApiRequest
import com.mideto.http.data.ApiResponse
import com.mideto.http.data.ApiResponseCallback
import com.mideto.http.data.ApiService
import com.mideto.http.data.interceptor.MidetoInterceptor
import model.DeviceRightsBody
import model.LoginBody
import retrofit2.Call
import service.DeviceApi

/**
 * The device's login, registration and map rights with the map server.
 */
object DeviceLoginApi {
/**
 * A successful response without a token ends silently: neither doNext nor any error callback runs.
 */
fun login2(
    onError: ((Int, String) -> Unit)? = null,
    failureCallback: ((Throwable) -> Unit)? = null,
    doNext: () -> Unit
) {
    ApiService.create(DeviceApi::class.java)
        .login(
            ApiRequest<LoginBody>(
                actionName = "login",
                data = LoginBody(imei = MidetoInterceptor.deviceId)
            )
        )
        .enqueue(
            object : ApiResponseCallback<LoginBody>(
                onFailure = { code, msg ->
                    if (code == 1022) {
                        // Server code 1022 drops both the registered flag and the token, so the
                        // next registerDeviceIfNeeded call registers again.
                        DeviceAuthStore.setRegistered(MidetoInterceptor.deviceId, false)
                        DeviceAuthStore.clearToken(MidetoInterceptor.deviceId)
                    }
                    onError?.invoke(code ?: 0, msg)
                },
                onSuccess = {
                    it?.token?.let { token ->
                        DeviceAuthStore.saveToken(MidetoInterceptor.deviceId, token)
                        doNext()
                    }
                }
            ) {
                // Network or parsing failures bypass onError and go only to failureCallback.
                override fun onFailure(call: Call<ApiResponse<LoginBody>>, throwable: Throwable) {
                    failureCallback?.invoke(throwable)
                }
            }
        )
}



/**
 * Returns false without calling doNext when the device is already registered, so the caller must
 * continue on its own; returns true when doNext has run or the request was sent.
 */
fun registerDeviceIfNeeded(
    onError: ((Int, String) -> Unit)?,
    failureCallback: ((Throwable) -> Unit)?,
    doNext: () -> Unit
): Boolean {
    if (DeviceAuthStore.isRegistered(MidetoInterceptor.deviceId)) {
        return false
    }
    if (!NetworkUtils.isConnected())  {
        // While offline the step is skipped and doNext runs at once, leaving the flag unset so
        // registration is tried again on a later call.
        doNext()
        return true
    }
    ApiService.create(DeviceApi::class.java)
        .registerLog(
            ApiRequest<LoginBody>(
                actionName = "device_register_log",
                data = LoginBody(imei = MidetoInterceptor.deviceId)
            )
        )
        .enqueue(
            object : ApiResponseCallback<Void>(
                onFailure = { code, msg -> onError?.invoke(code ?: 0, msg) },
                onSuccess = {
                    DeviceAuthStore.setRegistered(MidetoInterceptor.deviceId)
                    doNext()
                }
            ) {
                override fun onFailure(call: Call<ApiResponse<Void>>, throwable: Throwable) {
                    failureCallback?.invoke(throwable)
                }
            }
        )
    return true
}

/**
 * Example: with no online and no offline period stored, both getters return null and the action is
 * activate_right; once either end time is stored, get_device_right is sent instead.
 */
fun checkDeviceRight(
    onError: ((Int, String) -> Unit)? = null,
    failureCallback: ((Throwable) -> Unit)? = null,
    doNext: () -> Unit
) {
    // An invalid token clears the stored token and reports code 1028 with an empty message through
    // onError.
    ApiService.create(DeviceApi::class.java)
        .deviceRight(
            ApiRequest(
                actionName = if (
                    DeviceAuthStore.onlinePeriod == null &&
                    DeviceAuthStore.offlinePeriod == null
                ) {
                    "activate_right"
                } else {
                    "get_device_right"
                },
                data = DeviceRightsBody(imei = MidetoInterceptor.deviceId)
            )
        )
        .enqueue(
            object : ApiResponseCallback<DeviceRightsBody>(
                onFailure = { code, msg -> onError?.invoke(code ?: 0, msg) },
                onTokenInvalid = {
                    DeviceAuthStore.clearToken(MidetoInterceptor.deviceId)
                    onError?.invoke(1028, "")
                },
                onSuccess = {
                    it?.deviceRights?.firstOrNull()?.let { right ->
                        // A returned right entry cannot be handled and ends in an exception
                        h_2.a(right)
                        throw NullPointerException()
                    }
                    doNext()
                }
            ) {
                override fun onFailure(call: Call<ApiResponse<DeviceRightsBody>>, throwable: Throwable) {
                    failureCallback?.invoke(throwable)
                }
            }
        )
}
}
