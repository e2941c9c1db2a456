/*
 * Sink for library log output: leveled messages and tagged throwables.
 */
package com.mideto.group.callback

interface LogCallback {

    fun log(level: Int, tag: String, msg: String)

    fun log(tag: String, throwable: Throwable)
}
