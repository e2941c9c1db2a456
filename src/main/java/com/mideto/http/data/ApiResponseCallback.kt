/*
 * Routes Retrofit results that wrap ApiResponse to one of three caller lambdas, always run on the
 * main thread. onSuccess gets the response context. onTokenInvalid fires after the matching token
 * in MidetoInterceptor is cleared. onFailure gets a code and a message for transport errors, HTTP
 * errors and other server failures.
 */
package com.mideto.http.data

import com.mideto.http.data.interceptor.MidetoInterceptor
import net.fennora.carman.utils.L
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class ApiResponseCallback<T>(
    private val onFailure: ((Int?, String) -> Unit)? = null,
    private val onTokenInvalid: (() -> Unit)? = null,
    private val onSuccess: (T?) -> Unit
) : Callback<ApiResponse<T>> {

    companion object {
        private const val TAG = "ApiCallback"
    }

    override fun onFailure(call: Call<ApiResponse<T>>, t: Throwable) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            // Passing call and t makes this.onFailure resolve to this override rather than the
            // lambda property of the same name, so the whole method runs again on the main thread.
            android.os.Handler(android.os.Looper.getMainLooper()).post { this.onFailure(call, t) }
            return
        }
        t.message?.let {
            L.e(TAG, it)
            ResponseTips.showTips?.invoke(t)
        }
        // The code is null here because no response arrived at all.
        onFailure?.invoke(null, t.message ?: t.toString())
    }

    override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
        // Answers are handled on the main thread, as Retrofit gives them on a device.
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            android.os.Handler(android.os.Looper.getMainLooper()).post { this.onResponse(call, response) }
            return
        }
        val data: ApiResponse<T>? = response.body()
        data?.let {
            if (it.isSuccess()) {
                onSuccess.invoke(it.context)
            } else {
                if (it.isUserTokenInvalid()) {
                    // Clearing the token makes later requests send an empty X-TOKEN for it;
                    // onFailure is not called for token errors.
                    MidetoInterceptor.userToken = ""
                    onTokenInvalid?.invoke()
                } else if (it.isDeviceTokenInvalid()) {
                    MidetoInterceptor.token = ""
                    onTokenInvalid?.invoke()
                } else {
                    val msg = it.message
                    L.e(TAG, msg)
                    onFailure?.invoke(it?.code, msg)
                    return
                }
            }
        } ?: run {
            // Retrofit leaves body() null for non-2xx answers, so the HTTP status code and reason
            // phrase of the raw response are reported instead.
            val errorBody = response.raw()
            val msg = errorBody.message
            L.e(TAG, msg)
            onFailure?.invoke(errorBody.code, msg)
            return
        }
    }
}
