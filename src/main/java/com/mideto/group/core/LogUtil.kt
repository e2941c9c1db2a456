/*
 * Provides static log helpers gated by the print flag, which starts false so nothing is logged
 * until setPrint(true). When a LogCallback is set, d, e, v, w and the Throwable overload of stack
 * send output to it instead of android.util.Log. The String overload of stack ignores the callback
 * and writes its message and the current call stack to Log.w.
 */
package com.mideto.group.core

import android.util.Log

import com.mideto.group.callback.LogCallback

public class LogUtil {

    companion object {
        /**
         * Readable from outside but changed only through setPrint.
         */
        var print: Boolean = false
            private set
        private var sLogCallback: LogCallback? = null

        public fun d(tag: String, msg: String) {
            // Log.DEBUG is passed so the callback receives the same priority Log.d would use; e, v
            // and w follow the same pattern with their own levels.
            if (print) if (sLogCallback == null) Log.d(
                tag,
                msg
            ) else sLogCallback!!.log(Log.DEBUG, tag, msg)
        }

        public fun e(tag: String, msg: String) {
            if (print) if (sLogCallback == null) Log.e(
                tag,
                msg
            ) else sLogCallback!!.log(Log.ERROR, tag, msg)
        }

        public fun setLogCallback(callback: LogCallback?) {
            sLogCallback = callback
        }

        public fun stack(tag: String, msg: String) {
            if (print) {
                Log.w(tag, msg)
                // A new Error is created only to capture the current call stack; its first frame
                // is this stack method itself.
                val stackElements: Array<StackTraceElement> = Error().stackTrace
                val sb: StringBuilder = StringBuilder()
                run {
                    var i: Int = 0
                    val n: Int = stackElements.size - 1
                    // Covers every frame from index 0 to size - 1 inclusive, one per line; an
                    // empty trace yields an empty string.
                    while (i <= n) {
                        sb.append(stackElements.get(i).toString()).append("\n")
                        i++
                    }
                }
                Log.w(tag, sb.toString())
            }
        }

        /**
         * Only the stack frames are formatted, not the Throwable's message; with a callback set,
         * the Throwable is passed on whole instead.
         */
        fun stack(tag: String, throwable: Throwable) {
            if (print) {
                if (sLogCallback == null) {
                    val stackElements: Array<StackTraceElement> = throwable.getStackTrace()
                    val sb: StringBuilder = StringBuilder()
                    run {
                        var i: Int = 0
                        val n: Int = stackElements.size - 1
                        while (i <= n) {
                            sb.append(stackElements.get(i).toString()).append("\n")
                            i++
                        }
                    }
                    Log.w(tag, sb.toString())
                } else sLogCallback!!.log(tag, throwable)
            }
        }

        public fun v(tag: String, msg: String) {
            if (print) if (sLogCallback == null) Log.v(
                tag,
                msg
            ) else sLogCallback!!.log(Log.VERBOSE, tag, msg)
        }

        public fun w(tag: String, msg: String) {
            if (print) if (sLogCallback == null) Log.w(
                tag,
                msg
            ) else sLogCallback!!.log(Log.WARN, tag, msg)
        }

        /**
         * Turns every logging method on or off; setLogCallback does not change it.
         */
        fun setPrint(isPrint: Boolean) {
            print = isPrint
        }
    }
}
