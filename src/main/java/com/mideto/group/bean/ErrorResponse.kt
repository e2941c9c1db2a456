/*
 * Holds an error code and message, plus the throwable that caused it when the secondary
 * constructor is used.
 */
package com.mideto.group.bean

class ErrorResponse(val code: Int, val message: String?) {
    var throwable: Throwable? = null
        private set

    /**
     * Errors built from a throwable get the fixed code -20003, and a missing message becomes an
     * empty string.
     */
    constructor(throwable: Throwable) : this(-20003, throwable.message ?: "") {
        this.throwable = throwable
    }

    override fun toString(): String {
        return "ErrorResponse(code=$code, message='$message', throwable=$throwable)"
    }
}
