package com.mideto.map.sdk.ui.view.track

import app.binding.ids.loginIfNeeded

/**
 * Adapts the three-argument user callback; only userId is used.
 */
internal class ResolveUserAction(
    private val exploreView: ExploreView,
    private val filterKey: String,
    private val type: String?
) : (String, String?, String?) -> Unit {
    override fun invoke(userId: String, p2: String?, p3: String?) = onUserResolved(userId, p2, p3)

    fun onUserResolved(userId: String, p2: String?, p3: String?) {
        loginIfNeeded(
            LoadExploreTask(exploreView, userId, filterKey, type)
        )
    }
}
