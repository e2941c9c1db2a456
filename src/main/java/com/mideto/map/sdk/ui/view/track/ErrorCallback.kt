/*
 * Handles an explore request error by dismissing any loading popup, making ExploreView's error,
 * retry and title views clickable again, and calling m on its refresh layout.
 */
package com.mideto.map.sdk.ui.view.track

import app.dialog.XPopupUtil
import com.lxj.xpopup.impl.LoadingPopupView

internal class ErrorCallback(
    private val loading: LoadingPopupView?,
    private val exploreView: ExploreView
) : (Int?, String) -> Unit {
    override fun invoke(code: Int?, msg: String) = handleError(code, msg)

    fun handleError(code: Int?, msg: String) {
        XPopupUtil.dismissLoading(loading)
        exploreView.clickable(true)
        exploreView.mBinding.refreshLayout.m()
    }
}
