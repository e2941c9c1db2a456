/*
 * Base class for an app-wide error hook: the library calls _onGlobalError, which by default
 * forwards to the subclass's onGlobalError.
 */
package com.mideto.group.callback

import com.mideto.group.bean.ErrorResponse

abstract class GlobalErrorCallback {

    /**
     * Read-only list of error codes, holding a single entry.
     */
    companion object {
        /**
         * 需要拦截的错误码列表
         * */
        val GLOBAL_ERROR_CODE_LIST = listOf(1015)
    }

    /**
     * 全局错误回调
     * */
    abstract fun onGlobalError(error: ErrorResponse)

    /**
     * 库内部调用
     * */
    internal open fun _onGlobalError(error: ErrorResponse) {
        // Runs on the caller's thread; GlobalErrorUiCallback overrides this to hand the call to
        // the UI thread.
        onGlobalError(error)
    }
}
