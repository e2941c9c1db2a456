/*
 * Shows the user's cached groups as a list, with a header for the group the user is connected to.
 * From here the user can create a group, join one by number or from the list, open a group's
 * settings, or leave the current group. getList rebuilds the rows from GroupCache, drops the bound
 * group from them and sets the header flags; initView creates the header bindings before it calls
 * getList. Create, join and settings actions share one loading popup, stored in mLoadingDialog,
 * and GroupSdk callbacks dismiss it. While the view is attached, EventBus messages close it,
 * refresh it, or hide and show it.
 */
package com.mideto.map.sdk.ui.view.group

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.config.GroupSdk
import cache.GroupCache
import com.blankj.utilcode.util.Utils
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.Group
import com.mideto.group.bean.JoinType
import com.mideto.group.bean.http.GroupCreateRequest
import com.mideto.group.bean.http.GroupCreateResponse
import com.mideto.group.bean.http.GroupInfoResponse
import com.mideto.group.bean.http.GroupJoinResponse
import com.mideto.group.callback.ResponseUiCallback
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemGroupHeadViewBinding
import com.mideto.map.sdk.databinding.ItemGroupListBinding
import com.mideto.map.sdk.databinding.ViewGroupListBinding
import com.mideto.map.sdk.enums.InputType
import com.mideto.map.sdk.ui.adapter.group.GroupListAdapter
import com.mideto.map.sdk.ui.view.CustomView
import com.mideto.map.sdk.ui.view.common.CommonInputView
import com.lxj.xpopup.impl.LoadingPopupView
import app.group.AppConfig
import app.group.GroupUtil
import app.event.EventType
import app.event.MessageEvent
import app.binding.ids.handleGuarded
import app.binding.ids.proceedIfNetworkAvailable
import net.fennora.carman.utils.TranslucentStatusUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.dialog.XPopupUtil

class GroupListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CustomView<ViewGroupListBinding>(context, attrs) {
    /**
     * Header binding that holds the sharing and recording flags, the exit button and a container
     * for the joined-group row; initView adds its root to the adapter as a header.
     */
    private lateinit var headViewBinding: ItemGroupHeadViewBinding
    /**
     * Row for the bound group, placed inside the header container rather than in the adapter data;
     * its group stays null until getList sees a bound group.
     */
    private lateinit var itemJoinedGroup: ItemGroupListBinding

    /**
     * One popup reference shared by create, lookup, join and settings requests; each new popup
     * overwrites it, so each dismiss call targets the latest one.
     */
    var mLoadingDialog: LoadingPopupView? = null
    private lateinit var mAdapter: GroupListAdapter

    /**
     * Order matters: inflate must set up mBinding before initView uses it, and initView ends with
     * getList, which reads the header bindings.
     */
    init {
        inflate(R.layout.view_group_list)
        initView()
    }

    /**
     * Example: the cache holds rooms 1, 2 and 3 and room 2 is bound, so the rows are 1 and 3,
     * sharing and recording are both true and the divider is dp_7. If only room 2 is cached, the
     * rows are empty, recording is false and the divider is dp_0_5. An empty cache hides the list
     * and leaves sharing unchanged.
     */
    fun getList() {
        var groups = GroupCache.instance.groups()
        if (groups.isEmpty()) {
            mBinding.itemList.visibility = View.GONE
            headViewBinding.recording = false
            mBinding.empty = true
        } else {
            mBinding.itemList.visibility = View.VISIBLE
            headViewBinding.sharing = false
            val bindGroup = GroupUtil.group
            if (bindGroup != null) {
                // Matches on roomId rather than object identity, so the bound group shows only in
                // the header even when the cache holds a different instance of it.
                groups = groups.filter { g -> g.roomId != bindGroup.roomId }.toMutableList()
                headViewBinding.sharing = true
                itemJoinedGroup.group = bindGroup
            }
            headViewBinding.recording = groups.isNotEmpty()
            mBinding.empty = false
            headViewBinding.middleDivider.let {
                val params = it.layoutParams
                // The thicker divider is used only when list rows follow the header.
                params.height = if (groups.isNotEmpty()) resources.getDimensionPixelSize(R.dimen.dp_7) else resources.getDimensionPixelSize(R.dimen.dp_0_5)
            }
        }
        // Runs in both branches, so an empty cache also clears any stale rows.
        mAdapter.setData(groups)
        mAdapter.notifyDataSetChanged()
    }

    private fun initView() {
        mAdapter = GroupListAdapter()

        headViewBinding = ItemGroupHeadViewBinding.inflate(LayoutInflater.from(context))
        headViewBinding.endButton.setOnClickListener {
            XPopupUtil.showConfirm(null,
                context.getString(R.string.group_exit_confirm),
                context.getString(R.string.mapbox_ok),
                context.getString(R.string.mapbox_cancel),
                false) {
                // Runs only after the user confirms the dialog.
                GroupUtil.exitGroup()
            }
        }
        itemJoinedGroup = ItemGroupListBinding.inflate(LayoutInflater.from(context))
        headViewBinding.container.addView(itemJoinedGroup.root)
        itemJoinedGroup.container.setOnClickListener {
            // Tapping the joined row closes this view, but only when a group is bound.
            if (itemJoinedGroup.group == null) return@setOnClickListener
            finish()
        }
        itemJoinedGroup.settingsButton.setOnClickListener { v ->
            val group = itemJoinedGroup.group ?: return@setOnClickListener
            proceedIfNetworkAvailable {
                onGroupSettingClick(group, v)
            }
        }
        mAdapter.addHeaderView(headViewBinding.root)
        // Both cases read the item at the tapped position. The setting button is disabled before
        // the lookup; onGroupSettingClick enables it again on most failures or when the settings
        // view exits.
        mAdapter.setOnItemChildClickListener { _, v, position ->
            val item = mAdapter.getItem(position)

            when (v.id) {
                R.id.vg_group_info -> {
                    join(item)
                }
                R.id.btn_setting -> {
                    proceedIfNetworkAvailable {
                        v.isEnabled = false
                        onGroupSettingClick(item, v)
                    }
                }
            }
        }
        mBinding.adapter = mAdapter

        // 标题
        mBinding.toolbar.setOnBtnImageRightClickListener {
            val mapView = midetoMapView ?: return@setOnBtnImageRightClickListener
            mapView.startView(GroupProfileView(context))
        }
        // The status-bar margin is applied only in immersive mode and only when the host context
        // is an Activity.
        if (AppConfig.immersive && context is Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(mBinding.toolbar, 0)
        }
        mBinding.titleView.setOnClickListener {
            proceedIfNetworkAvailable {
                handleGuarded {
                    // Creating is refused once the cache holds 50 or more groups; joining by
                    // number uses the same cap.
                    if (GroupCache.instance.count() >= 50) {
                        XPopupUtil.showToastRes(R.string.group_create_error)
                    } else {
                        // Leaves any current connection first, so only one room is connected at a
                        // time.
                        if (GroupUtil.isConnected()) {
                            GroupUtil.exitGroup()
                        }
                        mLoadingDialog = XPopupUtil.showLoading()
                        // Creates the room, then connects with the returned room and socket
                        // parameters. The first callback shows an optional message; the second
                        // shows a success toast with the new room id. Both dismiss the popup.
                        GroupSdk.createRoom(GroupCreateRequest(), object : ResponseUiCallback<GroupCreateResponse>() {
                            override fun onResponse(response: GroupCreateResponse?) {
                                response ?: return
                                GroupUtil.connect(
                                    response.room,
                                    response.wsConnParams,
                                    {
                                        XPopupUtil.dismissLoading(mLoadingDialog)
                                        it?.let { it1 -> XPopupUtil.showToast(it1) }
                                    },
                                    {
                                        XPopupUtil.dismissLoading(mLoadingDialog)
                                        it.roomId.toString().let { it1 -> XPopupUtil.showToast(Utils.getApp().resources.getString(R.string.group_create_success, it1)) }
                                    })
                            }

                            override fun onFailure(error: ErrorResponse) {
                                XPopupUtil.dismissLoading(mLoadingDialog)
                                // A failure with a null message still dismisses the popup but
                                // shows no toast.
                                XPopupUtil.showToast(error.message ?: return)
                            }
                        })
                    }
                }
            }
        }
        mBinding.subtitleView.setOnClickListener {
            proceedIfNetworkAvailable {
                handleGuarded {
                    val mapView = midetoMapView
                    if (GroupCache.instance.count() >= 50) {
                        XPopupUtil.showToastRes(R.string.group_create_error)
                    } else {
                        // Without a map view, no input view can be shown, so the tap does nothing.
                        if (mapView == null) return@handleGuarded
                        var groupPassInputView: CommonInputView? = null
                        val titleRes = resources.getString(R.string.group_number)
                        groupPassInputView = CommonInputView(
                            context,
                            title = titleRes,
                            btnText = resources.getString(R.string.group_join_in),
                            inputType = InputType.NUMBER,
                            minLen = 6,
                            afterTextChanged = { text, btn ->
                                if (text == null || text.isEmpty()) {
                                    btn.isEnabled = false
                                } else {
                                    // Trailing spaces don't count: "12345 " keeps the button
                                    // disabled, while "123456" enables it.
                                    btn.isEnabled = text.trim().length >= 6
                                }
                            },
                            onSaveCallback = action@{
                                // Returns false for empty input; any other input returns true at
                                // once, before the room lookup finishes.
                                if (it.isNullOrEmpty()) return@action false
                                proceedIfNetworkAvailable {
                                    val groupId = it.toLong()
                                    mLoadingDialog = XPopupUtil.showLoading()
                                    GroupSdk.getRoomInfo(
                                        groupId,
                                        object : ResponseUiCallback<GroupInfoResponse>() {
                                            override fun onResponse(response: GroupInfoResponse?) {
                                                response ?: return

                                                // For password rooms, the popup is dismissed and the
                                                // password view opens 200 ms later. Other rooms go
                                                // straight to join with the popup still open, and
                                                // join reuses it.
                                                if (response.room.joinType == JoinType.NEEDPASSWD) {
                                                    XPopupUtil.dismissLoading(mLoadingDialog)
                                                    postDelayed({
                                                        joinByInputPassword(response.room)
                                                    }, 200)
                                                } else {
                                                    join(response.room)
                                                }
                                            }

                                            override fun onFailure(error: ErrorResponse) {
                                                XPopupUtil.dismissLoading(mLoadingDialog)
                                                XPopupUtil.showToast(error.message ?: return)
                                            }
                                        })
                                }
                                true
                            })
                        mapView.startView(groupPassInputView)
                    }
                }
            }
        }

        getList()
        // Paired with the SHOW_TRACK_INTER event that onBackPressed posts.
        EventBus.getDefault().post(MessageEvent(EventType.HIDE_TRACK_INTER))
    }

    /**
     * 加入桌搭
     */
    private fun join(group: Group) {
        handleGuarded {
            proceedIfNetworkAvailable {
                // The condition is true when the popup is null or already dismissed, so an open
                // popup passed on from the lookup is reused rather than stacked.
                if (mLoadingDialog?.isDismiss() != false) {
                    mLoadingDialog = XPopupUtil.showLoading()
                }
                if (GroupUtil.isConnected()) { // 加入前退出之前的桌搭
                    GroupUtil.exitGroup()
                }
                GroupSdk.joinRoom(
                    group.roomId,
                    group.joinPasswd,
                    object : ResponseUiCallback<GroupJoinResponse>() {
                        override fun onResponse(response: GroupJoinResponse?) {
                            response ?: return
                            // Copies the password from the requested group onto the returned room,
                            // so the connected room carries it.
                            response.room.joinPasswd = group.joinPasswd
                            GroupUtil.connect(response.room,
                                response.wsConnParams,
                                {
                                    XPopupUtil.dismissLoading(mLoadingDialog)
                                    it?.let { it1 -> XPopupUtil.showToast(it1) }
                                },
                                {
                                    XPopupUtil.dismissLoading(mLoadingDialog)
                                    it.roomId.toString().let { it1 -> XPopupUtil.showToast(Utils.getApp().resources.getString(R.string.group_join_success, it1)) }
                                })
                        }

                        override fun onFailure(error: ErrorResponse) {
                            XPopupUtil.dismissLoading(mLoadingDialog)

                            when (error.code) {
                                -106, -109 -> {
                                    joinByInputPassword(group)
                                }
                                else -> {
                                    XPopupUtil.showToast(error.message ?: return)
                                }
                            }
                        }
                    })
            }
        }
    }

    /**
     * Opens password entry for the room. The callback stores the entered text on the group, or an
     * empty string if it is null, shows the join-success toast and returns true. Nothing happens
     * without a map view.
     */
    private fun joinByInputPassword(group: Group) {
        val mapView = midetoMapView ?: return
        val groupPassInputView = GroupPassInputView(context,
            null,
            resources.getString(R.string.group_passcode),
            true,
            group.roomId) {
            group.joinPasswd = it ?: ""
            XPopupUtil.showToast(
                Utils.getApp().resources.getString(R.string.group_join_success, group.roomId.toString())
            )
            true
        }
        mapView.startView(groupPassInputView)
    }

    /**
     * Fetches the room from the server and copies its joinType, destination and params onto the
     * local group before opening the settings view. When that view exits, the list reloads and the
     * button is enabled again.
     */
    private fun onGroupSettingClick(group: Group, v: View) {
        handleGuarded {
            v.isEnabled = false
            mLoadingDialog = XPopupUtil.showLoading()
            GroupSdk.getRoomInfo(
                group.roomId,
                object : ResponseUiCallback<GroupInfoResponse>() {
                    override fun onResponse(response: GroupInfoResponse?) {
                        XPopupUtil.dismissLoading(mLoadingDialog)
                        response ?: return
                        group.joinType = response.room.joinType
                        group.destination = response.room.destination
                        group.params = response.room.params
                        midetoMapView?.startView(
                            GroupSettingView(
                                context,
                                group = group,
                                onExitCallback = {
                                    getList()
                                    v.isEnabled = true
                                }
                            )
                        )
                    }

                    override fun onFailure(error: ErrorResponse) {
                        XPopupUtil.dismissLoading(mLoadingDialog)
                        error.message?.let { XPopupUtil.showToast(it) }
                        // Code -5 removes the group from the cache and from the adapter rows, and
                        // leaves the button disabled; any other code enables it again.
                        when (error.code) {
                            -5 -> {
                                GroupCache.instance.remove(group)
                                // Removal uses Group equality, and the adapter is notified only
                                // when a row was actually removed.
                                if (mAdapter.data.remove(group)) {
                                    mAdapter.notifyDataSetChanged()
                                }
                            }
                            else -> {
                                v.isEnabled = true
                            }
                        }
                    }
                })
        }
    }

    override fun onAttachedToWindow() {
        // Registration on attach pairs with unregistration on detach, so events stop once the view
        // leaves the window.
        EventBus.getDefault().register(this)
        super.onAttachedToWindow()
    }

    override fun onBackPressed(): Boolean {
        EventBus.getDefault().post(MessageEvent(EventType.SHOW_TRACK_INTER))
        return super.onBackPressed()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Delivered on the main thread because every handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            EventType.SHOW_GROUP_MEMBER -> finish()
            EventType.HIDE_GROUP_MEMBER -> getList()
            // The view hides while a destination is being set and shows again when that is
            // cancelled or succeeds.
            EventType.SETTING_GROUP_DESTINATION_START -> visibility = GONE
            EventType.SETTING_GROUP_DESTINATION_CANCEL, EventType.SETTING_GROUP_DESTINATION_SCCUESS -> visibility = VISIBLE
            else -> {
            }
        }
    }

    override fun onThemeUpdate() {
        // The header and joined-row bindings are held here, so they are re-bound explicitly for
        // the new theme before the base update runs.
        headViewBinding.invalidateAll()
        itemJoinedGroup.invalidateAll()
        super.onThemeUpdate()
    }
}
