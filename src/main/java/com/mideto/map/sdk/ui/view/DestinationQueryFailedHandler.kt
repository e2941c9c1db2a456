/*
 * Callback for a failed destination query that closes the loading popup, then shows a localized
 * failure hint as a toast.
 */
package com.mideto.map.sdk.ui.view

import com.mideto.http.data.ApiResponse
import com.mideto.map.sdk.R
import com.lxj.xpopup.impl.LoadingPopupView
import app.dialog.XPopupUtil

internal class DestinationQueryFailedHandler(
    private val loading: LoadingPopupView,
    private val view: MidetoMapView
) : (ApiResponse<*>) -> Unit {
    override fun invoke(response: ApiResponse<*>) {
        onDestinationQueryFailed(response)
    }

    /**
     * The response is not read, so every failure shows the same hint.
     */
    private fun onDestinationQueryFailed(response: ApiResponse<*>) {
        XPopupUtil.dismissLoading(loading)
        val hint = view.resources.getString(R.string.destination_query_failed_hint)
        XPopupUtil.showToast(hint)
    }
}
