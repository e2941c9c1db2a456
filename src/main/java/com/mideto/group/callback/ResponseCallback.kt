/*
 * Result callback: the library calls _onFailure or _onResponse, which forward to the abstract
 * handlers on the caller's thread.
 */
package com.mideto.group.callback

import com.mideto.group.bean.ErrorResponse

abstract class ResponseCallback<T> {

    abstract fun onFailure(error: ErrorResponse)

    /**
     * response is nullable even when the call succeeds.
     */
    abstract fun onResponse(response: T?)

    /**
     * 库内部调用
     * */
    internal open fun _onFailure(error: ErrorResponse) {
        onFailure(error)
    }

    internal open fun _onResponse(response: T?) {
        onResponse(response)
    }

}
