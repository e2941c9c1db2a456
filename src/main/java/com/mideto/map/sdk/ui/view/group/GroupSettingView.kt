/*
 * Shows and edits one group's settings: room id, name, passcode, destination and radio info. Each
 * row opens an input sub-view or a confirm dialog, then calls GroupSdk. Only on a successful
 * response is the shared Group object changed and redrawn through refreshGroupInfo. Destination
 * picking goes through EventBus: the view hides itself, posts a start event, and waits for a
 * cancel or success event while it stays attached. Deleting the group removes it from GroupCache,
 * exits it if it is the joined group, and then finishes, which runs onExitCallback.
 */
package com.mideto.map.sdk.ui.view.group

import app.group.toGroupDestination
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.Group
import com.mideto.group.bean.JoinType
import com.mideto.group.bean.http.GroupSetDestinationResponse
import com.mideto.group.bean.http.GroupSetNameResponse
import com.mideto.group.bean.http.GroupSetPasswordRequest
import com.mideto.group.bean.http.GroupSetPasswordResponse
import com.mideto.group.callback.ResponseUiCallback
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewGroupSettingBinding
import com.mideto.map.sdk.entity.SearchResultItem
import com.mideto.map.sdk.enums.InputType
import com.mideto.map.sdk.ui.view.MidetoMapView
import com.mideto.map.sdk.ui.view.CustomView
import com.mideto.map.sdk.ui.view.common.CommonInputView
import app.binding.ids.MapManager
import app.binding.ids.onAfterProceed
import app.config.GroupSdk
import app.group.AppConfig
import app.group.setPercentWidth
import app.group.GroupUtil
import app.dialog.XPopupUtil
import app.event.EventType
import app.event.MessageEvent
import net.fennora.carman.utils.TranslucentStatusUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.search.GroupSearchManager as GroupStore
import cache.GroupCache

/**
 * 组信息设置界面
 *
 */
@SuppressLint("ViewConstructor")
class GroupSettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val group: Group,
    var onExitCallback: (() -> Unit)? = null,
) : CustomView<ViewGroupSettingBinding>(context, attrs) {

    /**
     * Inflation must come first, because initView and refreshGroupInfo both read mBinding.
     */
    init {
        inflate(R.layout.view_group_setting)
        initView()
        refreshGroupInfo()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        mBinding.enabled = !MapManager.headless
        mBinding.cardView.setOnClickListener {
            // Nothing opens if no midetoMapView is found. The input is prefilled with
            // mBinding.note, which refreshGroupInfo sets to the current group name.
            midetoMapView?.let {
                val content = resources.getString(R.string.group_name)
                it.startView(
                    CommonInputView(
                        context,
                        title = content,
                        text = mBinding.note,
                        inputType = InputType.TEXT
                    ) { value ->
                        onAfterProceed {
                            // updateName ignores null or empty input, so clearing the field leaves
                            // the name unchanged.
                            updateName(value)
                        }
                        true
                    })
            }
        }
        if (AppConfig.translucentStatus && context is Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(mBinding.toolbar, 0)
        }
        mBinding.rowView.setOnClickListener {
            midetoMapView?.let {
                val title = resources.getString(R.string.group_passcode)
                it.startView(GroupPassInputView(context, title = title, isJoin = false) { value ->
                    onAfterProceed {
                        // An empty entry is not ignored here. updatePassword turns it into an
                        // ALLIN request with an empty password.
                        updatePassword(value)
                    }
                    true
                })
            }
        }
        mBinding.panelView.setOnClickListener {
            val mapView = midetoMapView
            // Editing the destination is refused while the map view is navigating. With no map
            // view found, editing goes ahead.
            if (mapView != null && mapView.isNavigation) {
                XPopupUtil.showToastRes(R.string.group_destination_error)
            } else {
                onAfterProceed {
                    // The view hides instead of finishing, so it stays attached and registered on
                    // EventBus. onMessageEvent makes it visible again on the cancel or success
                    // event.
                    visibility = View.GONE
                    EventBus.getDefault()
                        .post(MessageEvent(EventType.SETTING_GROUP_DESTINATION_START))
                }
            }
        }
        mBinding.iconView.setOnClickListener {
            XPopupUtil.showConfirm(title = null,
                content = context.getString(R.string.group_dest_delete_confirm),
                confirmText = context.getString(R.string.delete),
                cancelText = context.getString(R.string.mapbox_cancel),
                flag = false,
                confirmAction = {
                    onAfterProceed {
                        deleteDestination()
                    }
                })
        }
        mBinding.overlayView.setOnClickListener {
            // The sub-view gets the same Group instance, so any change it makes to that object is
            // shared with this screen.
            midetoMapView?.startView(GroupRadioSettingView(context, group = group))
        }
        mBinding.btnDel.setOnClickListener {
            XPopupUtil.showConfirm(title = null,
                content = context.getString(R.string.group_delete_confirm),
                confirmText = context.getString(R.string.delete),
                cancelText = context.getString(R.string.mapbox_cancel),
                flag = false,
                confirmAction = {
                    GroupCache.instance.remove(group)
                    val joinedGroup = GroupUtil.group
                    joinedGroup?.run {
                        if (this == group) { // 当前组
                            // exitGroup runs only when the joined group equals this one. The cache
                            // entry is removed either way, and finish() runs in every case.
                            GroupUtil.exitGroup()
                        }
                    }
                    finish()
                })
        }
        // Deferred with post so midetoMapView is looked up after attach. Landscape, or no map
        // view, gives 40% width; portrait gives 80%.
        post {
            val mapView = midetoMapView
            val width = if (mapView == null || mapView.land) {
                0.4f
            } else {
                0.8f
            }
            mBinding.btnDel.setPercentWidth(width)
        }
    }

    /**
     * Rebinds every field from group. It runs at construction and after each successful server
     * update.
     */
    private fun refreshGroupInfo() {
        mBinding.label = group.roomId.toString()
        mBinding.note = group.name
        mBinding.title = group.joinPasswd
        mBinding.checked = group.destination != null
        mBinding.name = group.destination?.name
        // Without radio info, the method returns early and the subtitle keeps its previous value.
        val radioInfo = group.groupRadioInfo ?: return
        // For example, frequency 438.5 and color code 1 give
        // "<radio_frequency>:438.5Mhz,<radio_color_code>:1", with the labels taken from resources.
        mBinding.subtitle =
            context.resources.getString(R.string.radio_frequency) + ":" + radioInfo.radioFrequency + "Mhz," + context.resources.getString(
                R.string.radio_color_code
            ) + ":" + radioInfo.colorCode
    }

    /**
     * 设置目的地
     *
     * @param item
     */
    private fun setDestination(item: SearchResultItem) {
        // An item with no coordinate is dropped silently: no request is sent and no toast is
        // shown.
        if (item.coordinate == null) {
            return
        }
        // The destination is built before the call and captured, so the success callback stores
        // exactly what was sent.
        val destination = item.toGroupDestination()
        GroupSdk.setRoomDestination(group.roomId, destination, object : ResponseUiCallback<GroupSetDestinationResponse>() {
            override fun onResponse(response: GroupSetDestinationResponse?) {
                group.destination = destination
                refreshGroupInfo()
            }

            override fun onFailure(error: ErrorResponse) {
                // A failure with a null message shows no toast at all.
                val message = error.message ?: return
                XPopupUtil.showToast(message)
            }
        })

    }

    /**
     * 更新组名
     *
     * @param name
     */
    internal fun updateName(name: String?) {
        if (name.isNullOrEmpty()) {
            return
        }
        // On success, the local name is updated, the view redraws, and GroupStore receives the new
        // name so its copy keeps in step.
        GroupSdk.setRoomName(group.roomId, name, object : ResponseUiCallback<GroupSetNameResponse>() {
            override fun onResponse(response: GroupSetNameResponse?) {
                group.name = name
                refreshGroupInfo()
                GroupStore.updateName(group.roomId, group.name)
            }

            override fun onFailure(error: ErrorResponse) {
                val message = error.message ?: return
                XPopupUtil.showToast(message)
            }
        })
    }

    /**
     * 更新密码
     *
     * @param password
     */
    internal fun updatePassword(password: String?) {
        // A null or empty password makes the group ALLIN with an empty password. Any other value
        // makes it NEEDPASSWD with that password.
        val request =
            if (password.isNullOrEmpty())
                GroupSetPasswordRequest(JoinType.ALLIN, "")
            else
                GroupSetPasswordRequest(JoinType.NEEDPASSWD, password)
        GroupSdk.setRoomPassword(group.roomId, request, object : ResponseUiCallback<GroupSetPasswordResponse>() {
            override fun onResponse(response: GroupSetPasswordResponse?) {
                // The new state is copied from the request, not the response, and only after the
                // server accepts it.
                group.joinType = request.joinType
                group.joinPasswd = request.joinPasswd
                refreshGroupInfo()
                // GroupStore receives the join type as well, so switching to ALLIN is recorded
                // there too.
                GroupStore.updatePassword(group.roomId, group.joinType, group.joinPasswd)
            }

            override fun onFailure(error: ErrorResponse) {
                val message = error.message ?: return
                XPopupUtil.showToast(message)
            }
        })
    }

    /**
     * 删除组目的地
     */
    internal fun deleteDestination() {
        // Like setDestination, local state is cleared only on success. A failure leaves the
        // destination shown.
        GroupSdk.clearRoomDestination(group.roomId, object : ResponseUiCallback<GroupSetDestinationResponse>() {
            override fun onResponse(response: GroupSetDestinationResponse?) {
                group.destination = null
                refreshGroupInfo()
            }

            override fun onFailure(error: ErrorResponse) {
                val message = error.message ?: return
                XPopupUtil.showToast(message)
            }
        })
    }

    override fun finish() {
        // The exit callback runs before super.finish, while the view is still in place.
        onExitCallback?.run {
            this()
        }
        super.finish()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with unregistering in onDetachedFromWindow. Hiding the view does
        // not detach it, so events still arrive while the destination is being picked.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Any other event type is ignored.
        when (event.type) {
            EventType.SETTING_GROUP_DESTINATION_CANCEL -> {
                visibility = View.VISIBLE
            }

            EventType.SETTING_GROUP_DESTINATION_SCCUESS -> {
                visibility = View.VISIBLE
                // The event payload is read as a SearchResultItem. setDestination then sends it to
                // the server, and the group is updated only if that call succeeds.
                setDestination(event.getSerializable<SearchResultItem>())
            }

            else -> {
            }
        }
    }
}
