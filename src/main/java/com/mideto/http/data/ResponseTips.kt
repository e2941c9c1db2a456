/*
 * Holds an optional global hook that ApiResponseCallback calls with transport failures that carry
 * a message.
 */
package com.mideto.http.data

object ResponseTips {
    var showTips: ((Throwable) -> Unit)? = null
}
