/*
 * Sends the explore list request for the view's current page with the user id, sort key and type,
 * and routes its error, failure and success outcomes to three callbacks that share one loading
 * popup.
 */
package com.mideto.map.sdk.ui.view.track

import app.dialog.XPopupUtil
import com.mideto.http.data.ApiRequest
import com.mideto.http.data.ApiResponseCallback
import com.mideto.map.sdk.entity.ExploreRequest
import com.mideto.map.sdk.service.createMapService

internal class LoadExploreTask(
    private val exploreView: ExploreView,
    private val userId: String,
    private val filterKey: String,
    private val type: String?
) : () -> Unit {
    override fun invoke() {
        // Only the first page shows a loading popup; later pages pass null to every callback's
        // dismissLoading call.
        val showLoading = exploreView.page == 0
        val loading = if (showLoading) XPopupUtil.showLoading() else null
        createMapService()
            .getExplore(ApiRequest("list", ExploreRequest(userId, exploreView.page, filterKey, type)))
            .enqueue(
                ApiResponseCallback(
                    ErrorCallback(loading, exploreView),
                    FailureCallback(exploreView, loading),
                    SuccessCallback(exploreView, loading)
                )
            )
    }
}
