/*
 * Starts the group flow by initializing GroupUtil, waiting for onBeforeProceed, loading the user's
 * info and then opening GroupListView. If the loaded id, nickname and avatar all match the last
 * saved account id and the cached login response, that login is reused. Otherwise, a user with a
 * non-null name is logged in first, and the list opens in the login callback.
 */
package com.mideto.map.sdk.ui.view

import app.binding.ids.loadUserInfo
import app.binding.ids.onBeforeProceed
import com.blankj.utilcode.util.SPUtils
import com.mideto.map.sdk.ui.view.group.GroupListView
import app.config.GroupSdk
import app.group.GroupUtil
import net.fennora.carman.utils.L
import search.SearchStore

internal class GroupFlowStarter(private val view: MidetoMapView) : () -> Unit {
    override fun invoke() {
        // the group session starts here: the room's socket events reach GroupUtil from now on
        GroupUtil.init()
        // Gets the loaded user's id, name and avatar. If name is null and the three values do not
        // fully match, the observer does nothing.
        val observer: (String, String?, String?) -> Unit = { userId, name, avatar ->
            val response = GroupSdk.getLoginResponse()
            val isLastID = userId == SPUtils.getInstance().getString("LAST_ACCOUNT_ID")
            val isLastName = name == response?.user?.nickName
            val isLastAvatar = avatar == response?.user?.avatar
            L.d("MidetoMapView", "isLastID:$isLastID,isLastName:$isLastName,isLastAvatar:$isLastAvatar")
            if (response != null && isLastID && isLastName && isLastAvatar) {
                GroupUtil.currentUserId = response.user.userId
                L.d("MidetoMapView", "GroupUtil.userId:${GroupUtil.currentUserId}")
                val groupListView = GroupListView(view.context)
                view.startView(groupListView)
            } else if (name != null) {
                // SearchStore is cleared only when the user id differs from the last saved account
                // id.
                if (!isLastID) {
                    SearchStore.clear()
                }
                L.d("MidetoMapView", "userId:$userId,name:$name,avatar:$avatar")
                GroupUtil.login(view.context, userId, name, avatar) {
                    val groupListView = GroupListView(view.context)
                    view.startView(groupListView)
                }
            }
        }

        onBeforeProceed {
            loadUserInfo { id, name, avatar ->
                observer(id, name, avatar)
            }
        }
    }
}
