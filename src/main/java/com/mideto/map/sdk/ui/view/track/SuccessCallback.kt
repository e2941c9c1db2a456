/*
 * Applies a successful explore response to ExploreView: it dismisses the popup, restores clicks,
 * replaces or appends adapter items and advances page.
 */
package com.mideto.map.sdk.ui.view.track

import app.dialog.XPopupUtil
import com.mideto.map.sdk.entity.ExploreData
import com.lxj.xpopup.impl.LoadingPopupView

internal class SuccessCallback(
    private val exploreView: ExploreView,
    private val loading: LoadingPopupView?
) : (ExploreData?) -> Unit {
    override fun invoke(data: ExploreData?) = handleResult(data)

    fun handleResult(data: ExploreData?) {
        exploreView.mBinding.refreshLayout.m()

        XPopupUtil.dismissLoading(loading)
        exploreView.clickable(true)
        // A non-empty list replaces the data on page 0 and is appended otherwise, followed by
        // C(true); an empty or null list leaves the data unchanged and calls C(false).
        if (!data?.list.isNullOrEmpty()) {
            if (exploreView.page == 0) {
                exploreView.mAdapter.data.clear()
            }
            exploreView.mAdapter.data.addAll(data?.list!!)
            exploreView.mAdapter.notifyDataSetChanged()
            exploreView.mBinding.refreshLayout.C(true)
        } else {
            exploreView.mBinding.refreshLayout.C(false)
        }
        // page advances even when no items came back, so the next load requests the following
        // page.
        exploreView.page++
    }
}
