/*
 * Receives the resolved user from loadUserInfo and passes loginIfNeeded a LoadExploreTask built
 * from that user id together with the stored sort key and type.
 */
package com.mideto.map.sdk.ui.view.track

import app.binding.ids.loginIfNeeded

internal class ResolveUserAction(
    private val exploreView: ExploreView,
    private val filterKey: String,
    private val type: String?
) : (String, String?, String?) -> Unit {
    override fun invoke(userId: String, nickName: String?, avatar: String?) = onUserResolved(userId, nickName, avatar)

    fun onUserResolved(userId: String, nickName: String?, avatar: String?) {
        loginIfNeeded(
            LoadExploreTask(exploreView, userId, filterKey, type)
        )
    }
}
