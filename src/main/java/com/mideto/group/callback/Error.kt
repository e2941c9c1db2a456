package com.mideto.group.callback

import android.content.Context
import com.mideto.group.R

/** The app's own text for an error code of the group server or the connection, or null. */
object Error {
    fun getMessage(context: Context, code: Int): String? {
        val id = when (code) {
            1015 -> R.string.group_error_login_expired
            -20002 -> R.string.group_error_disconnected
            -20003 -> R.string.group_error_network
            else -> return null
        }
        return context.getString(id)
    }
}
