// Stand-in for the Google Navigation SDK's statuses (not served): a code and its message.
package com.google.android.libraries.navigation.internal.cf

import com.google.android.libraries.navigation.internal.aix.StatusCode

data class Status(val code: StatusCode, val message: String?) {
    val isOk: Boolean get() = code == StatusCode.OK
}

object StatusFactory {
    @JvmStatic @JvmOverloads
    fun create(code: StatusCode, message: String? = null): Status = Status(code, message)
}
