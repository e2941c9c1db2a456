/*
 * Wraps a code, a message and an optional payload, which only the three-argument constructor sets;
 * code 0 counts as success.
 */
package com.mideto.group.bean

class OkResponse<T>(val code: Int, message: String) {
    val message: String? = message

    var context: T? = null
        private set

    constructor(code: Int, message: String, t: T) : this(code, message) {
        context = t
    }

    fun success(): Boolean {
        return code == 0
    }
}
