/*
 * Delivers a request's outcome: a typed response or an ErrorResponse.
 */
package com.mideto.group.core.socket

import com.mideto.group.bean.ErrorResponse

interface RespCallback<T> {

    fun onFailure(error: ErrorResponse)
    fun onResponse(response: T)

}
