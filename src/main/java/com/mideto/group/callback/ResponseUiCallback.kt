/*
 * Moves both failure and response delivery onto the UI thread through UiHandler before the
 * subclass's onFailure or onResponse runs.
 */
package com.mideto.group.callback

import com.mideto.group.bean.ErrorResponse
import com.mideto.group.core.UiHandler

abstract class ResponseUiCallback<T>  : ResponseCallback<T>() {

    override fun _onFailure(error: ErrorResponse) {
        UiHandler.runOnUiThread(Runnable { onFailure(error) })
    }

    override fun _onResponse(response: T?) {
        UiHandler.runOnUiThread(Runnable { onResponse(response) })
    }

}
