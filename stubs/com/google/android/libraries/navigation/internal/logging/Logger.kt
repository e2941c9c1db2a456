// Stand-in for the Google Navigation SDK's logger (not served): writes each line to the Android
// log under its tag, with the call site's number and the cause.
package com.google.android.libraries.navigation.internal.logging

import android.util.Log
import com.google.android.libraries.navigation.internal.logtags.LogTag

open class Logger(private val tag: String) {
    fun at(tag: LogTag): Api = Api(tag.name)

    fun withSite(site: Char): Api = Api(tag).withSite(site)

    class Api(private val tag: String) {
        private var cause: Throwable? = null
        private var site = 0

        fun withCause(cause: Throwable?): Api = apply { this.cause = cause }

        fun withSite(site: Char): Api = apply { this.site = site.code }

        @JvmOverloads
        fun log(message: String = "", vararg args: Any?) {
            Log.w(tag, "[$site] " + (if (args.isEmpty()) message else String.format(message.replace("%d", "%s"), *args)), cause)
        }
    }

    companion object {
        @JvmField val DEFAULT = Logger("NavSdk")
    }
}
