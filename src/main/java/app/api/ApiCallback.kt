/*
 * Adapts a Retrofit callback to optional lambdas. Transport failures log the throwable's message
 * and go to failureHandler. Every completed response is passed to h_2.a and then reported through
 * errorHandler with its HTTP code and status message.
 */
package app.api

import com.airbnb.lottie.h_2
import net.fennora.carman.utils.L
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiCallback(
    private val errorHandler: ((Int, String) -> Unit)? = null,
    private val failureHandler: ((Throwable) -> Unit)? = null,
    private val cancelHandler: (() -> Unit)? = null,
    private val onSuccess: (Any?) -> Unit
):Callback<Any?> {

    companion object {

    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        t.message?.let { L.e("ApiCallback", it) }
        failureHandler?.invoke(t)
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        h_2.a(response.body())
        response.raw().run {
            val msg = message
            L.e("ApiCallback", msg)
            errorHandler?.invoke(code, msg)
        }
    }
}
