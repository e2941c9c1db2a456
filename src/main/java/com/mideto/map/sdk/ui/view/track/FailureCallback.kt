/*
 * Runs when the explore request fails: it clears MapManager.loginUserInfo, dismisses the popup,
 * restores clicks, shows the group_error_code_1015 toast and calls finish on ExploreView.
 */
package com.mideto.map.sdk.ui.view.track

import app.binding.ids.MapManager
import app.dialog.XPopupUtil
import com.mideto.map.sdk.R
import com.lxj.xpopup.impl.LoadingPopupView

internal class FailureCallback(
    private val exploreView: ExploreView,
    private val loading: LoadingPopupView?
) : () -> Unit {
    override fun invoke() {
        exploreView.mBinding.refreshLayout.m()

        MapManager.loginUserInfo = null
        XPopupUtil.dismissLoading(loading)
        exploreView.clickable(true)
        XPopupUtil.showToastRes(R.string.group_error_code_1015)
        exploreView.finish()
    }
}
