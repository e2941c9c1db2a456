/*
 * Internal variant of GlobalErrorCallback that delivers onGlobalError through UiHandler on the UI
 * thread.
 */
package com.mideto.group.callback

import com.mideto.group.bean.ErrorResponse
import com.mideto.group.core.UiHandler

/**
 * 库内部的类，外部请勿使用
 * */
internal abstract class GlobalErrorUiCallback : GlobalErrorCallback() {
    override fun _onGlobalError(error: ErrorResponse) {
        // The lambda captures error, so the same object reaches the handler.
        UiHandler.runOnUiThread { onGlobalError(error) }
    }
}
