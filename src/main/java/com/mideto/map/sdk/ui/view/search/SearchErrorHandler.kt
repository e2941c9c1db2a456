/*
 * Shows the no-results toast and writes a debug log line for any failed suggestion lookup; the
 * response argument is not read.
 */
package com.mideto.map.sdk.ui.view.search

import com.mideto.http.data.ApiResponse
import com.mideto.map.sdk.R
import net.fennora.carman.utils.L
import app.dialog.XPopupUtil

internal object SearchErrorHandler {

    fun handleError(vm: ApiResponse<*>?) {
        XPopupUtil.showToastRes(R.string.search_no_result)
        L.d("SearchView", "vm.error")
    }
}
