/*
 * Implements LogCallback by passing each message to L, where the Log priority picks L.i, L.w, L.e,
 * L.d or L.v, any other priority goes to L.v, and a throwable goes to L.e.
 */
package app.binding.ids

import android.util.Log
import com.mideto.group.callback.LogCallback
import net.fennora.carman.utils.L

class LogBridge : LogCallback {

    override fun log(
        level: Int,
        tag: String,
        text: String,
    ) {
        when (level) {
            Log.INFO -> L.i(tag, text)
            Log.WARN -> L.w(tag, text)
            Log.ERROR -> L.e(tag, text)
            Log.DEBUG -> L.d(tag, text)
            Log.VERBOSE -> L.v(tag, text)
            else -> L.v(tag, text)
        }
    }

    override fun log(
        tag: String,
        throwable: Throwable,
    ) {
        L.e(tag, throwable)
    }
}
