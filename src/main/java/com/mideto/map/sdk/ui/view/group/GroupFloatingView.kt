/*
 * Shows a floating fleet panel over a Mapbox map and keeps the map's member markers, destination,
 * selected-member route and camera in step with the shared state in GroupUtil. On construction it
 * inflates a landscape or portrait layout, wires click handlers, adds a GroupObserver to
 * GroupUtil.listeners and requests the online member list, whose result is pushed to every
 * listener. Map clicks, list clicks and EventBus messages lead to one of two camera modes. Follow
 * mode frames the user and one selected member. Overview mode reframes all members, the
 * destination and the user every second through a posted Runnable. Each mode clears the other,
 * most camera moves are computed by cameraForGroup, and lifecycle callbacks start and stop the
 * EventBus registration, the poll and the observer.
 */
package com.mideto.map.sdk.ui.view.group

import app.group.toPoint
import app.group.toSearchResultItem
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import app.binding.ids.onAfterProceed
import app.binding.ids.MapManager
import app.config.GroupSdk
import app.dialog.XPopupUtil
import app.event.EventType
import app.event.isRouteEvent
import app.event.MessageEvent
import app.group.AppConfig
import app.group.GroupAvatarUtil
import app.group.GroupUtil
import app.group.addAvatarImage
import app.group.addMapImages
import app.group.clearDestination
import app.group.clearMemberFollow
import app.group.clearMemberLayers
import app.group.showDestination
import app.group.showMemberRoute
import app.group.showMembers
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.socket.OnlineMembersResponse
import com.mideto.group.callback.ResponseUiCallback
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewGroupFloatingBinding
import com.mideto.map.sdk.databinding.ViewGroupFloatingLandBinding
import com.mideto.map.sdk.entity.GroupMember
import com.mideto.map.sdk.enums.TrackingMode
import com.mideto.map.sdk.ui.adapter.group.GroupMemberAdapter
import com.mideto.map.sdk.ui.view.CustomView
import com.mideto.map.sdk.ui.view.common.ToolbarView
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.animation.easeTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import navigation.GroupObserver
import net.fennora.carman.utils.L
import net.fennora.carman.utils.TranslucentStatusUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

/**
 * 车队-地图悬浮窗
 *
 * @property mapView [MapView]
 * @property groupId Group sdk 的车队id
 * @property inoperable 是否禁止操作，true 则不能对车队数据操作，默认 false
 */
class GroupFloatingView(
    context: Context, val mapView: MapView,
    val groupId: Long,
    private val land: Boolean = true,
    private val inoperable: Boolean = false,
    private val isOffline:Boolean=false,
    private val showGroupInfoCallback: ((show: Boolean) -> Unit)? =null) :
    CustomView<ViewDataBinding>(context) {
    /**
     * Exactly one of the two bindings is set in init, depending on land, and every paired ?:
     * lookup in initView relies on the other one being null.
     */
    private var viewGroupFloatingLandBinding: ViewGroupFloatingLandBinding? = null
    private var viewGroupFloatingBinding: ViewGroupFloatingBinding? = null
    /**
     * Assigned only near the end of initView, so any access before that throws, as for any
     * uninitialized lateinit property.
     */
    private lateinit var mAdapter: GroupMemberAdapter
    /**
     * Asks for confirmation and then leaves the group; onBackPressed also clicks it.
     */
    private var btnStop: TextView? = null
    private var btnGroupDestinationGo: TextView? = null
    private var vgGroupShortInfo: ConstraintLayout? = null
    private var vgGroupDestinationInfo: ConstraintLayout? = null
    /**
     * Holds the last value passed to showGroupInfo.
     */
    var showGroupInfo = false
    private var toolbarView: ToolbarView? = null
    /**
     * Created in initView and added to GroupUtil.listeners; onDestroy removes the same instance.
     */
    lateinit var groupObserver: GroupObserver

    /**
     * 是否正在跟随成员
     */
    var isFollow: Boolean = false

    /**
     * 是否开启成员总览模式下的每秒跟随视角
     *
     * true：开启，第一次定位到所有成员位置，后续每间隔{[OVERVIEW_POLL_INTERVAL]}更新一次视角定位到成员
     */
    var isOverviewFollow: Boolean = false
        set(value) {
            // Setting true restarts the one-second poll and false cancels it. Setting true again
            // only reschedules the chain, because startOverviewPoll removes any pending run first.
            field = value
            if (value) {
                startOverviewPoll()
            } else {
                stopOverviewPoll()
            }
        }


    /**若该位置改变时视角处于选择车队成员状态，则移动到当前位置和被选中成员中点位置 */
    var locationPoint: Point? = null
        set(value) {
            // A new location moves the camera only while a member is selected and followed, and at
            // most once per second. cameraForGroup stamps locationChangeTime, so an update 400 ms
            // after the last camera move is skipped, while one 1200 ms after it frames both
            // points.
            val member = GroupUtil.selectedMember
            if (member != null && isFollow) {
                // 当前定位接受太快，需要控制下地图的camera改变
                if (Date().time - locationChangeTime > 1000) {
                    if (value != null && member.point != null) {
                        cameraForGroup(listOf(value, member.point!!))
                    }
                }
            }
            // The field is written after the check, so the framing above uses the new value
            // directly rather than the field.
            field = value
        }


    /**
     * Epoch milliseconds of the latest cameraForGroup call, read only by the locationPoint
     * throttle.
     */
    var locationChangeTime: Long = 0
    var locationBearing = 0.0

    /**
     * 保留原选择车队成员逻辑
     *
     * 使用 [selectMemberDialog]
     */
    @Deprecated("使用selectMemberDialog")
    private fun selectMember(id: Long) {
        // Toggle logic: clicking yourself clears the selection, clicking the followed member
        // unfollows it, and clicking anyone else follows them; every other member is marked
        // unselected.
        GroupUtil.members.forEach {
            if (it.userId == id) {
                if (id == GroupUtil.currentUserId) {
                    // 自己
                    it.select = false
                    isFollow = false
                    GroupUtil.selectedMember = null
                } else {
                    // 别人，当前已选中则页面只显示选中成员
                    if (it.select && isFollow) {
                        it.select = false
                        isFollow = false
                        GroupUtil.selectedMember = null
                    } else {
                        it.select = true
                        isFollow = true
                        GroupUtil.selectedMember = it
                        // 视角移动当前成员位置
                        it.point?.let { point ->
                            cameraForFollowing(point)
                            midetoMapView?.trackingMode = TrackingMode.NO_TRACKING
                        }
                    }
                }
            } else {
                it.select = false
            }
        }
        mAdapter.notifyDataSetChanged()
        // 控制其他成员显示
        val style = mapboxMap.style ?: return
        // Redraws the other members so the new select flags show on the map; this is skipped when
        // no style is loaded.
        style.showMembers(context, GroupUtil.otherMemberFeatures)
    }

    /**
     * 对成员进行点击跟随时弹窗确认
     */
    private fun selectMemberDialog(memberId: Long, nickName: String?) {
        // Your own marker cannot be followed, so the click is ignored.
        if (memberId == GroupUtil.currentUserId) {
            // 自己
            return
        }
        val selectMember = GroupUtil.selectedMember
        // There are three cases. With no selection, or a different member, the user confirms a
        // follow. For the followed member, the user confirms an unfollow. For the selected but
        // unfollowed member, following resumes without a dialog. The dialog names the member by
        // nickname, or by id when nickname is null.
        if (selectMember == null || memberId != selectMember.userId) {
            // 未选中成员或者选择的成员不是正在跟随的成员
            XPopupUtil.showConfirm(
                null,
                context.getString(R.string.group_follow_dialog_msg, nickName ?: memberId),
                context.getString(R.string.mapbox_ok),
                context.getString(R.string.mapbox_cancel)
            ) {
                changeMemberFollowState(true, memberId)
            }
        } else {
            if (isFollow) {
                XPopupUtil.showConfirm(
                    null,
                    context.getString(R.string.group_unfollow_dialog_msg, nickName ?: memberId),
                    context.getString(R.string.mapbox_ok),
                    context.getString(R.string.mapbox_cancel)
                ) {
                    changeMemberFollowState(false)
                }
            } else {
                changeMemberFollowState(true, memberId)
            }
        }

    }

    /**
     * 对成员进行点击跟随时的视角移动， [id]
     * @param isTrigger true 则跟随 [id] 对应的成员，否则取消跟随并重置成员为未选中状态
     */
    private fun changeMemberFollowState(isTrigger: Boolean, id: Long? = null) {
        // 跟随状态与总览状态互斥
        isOverviewFollow = false

        // isOverviewFollow was cleared just above through its setter, so the overview poll is
        // cancelled before either branch moves the camera.
        if (isTrigger) {
            // 触发状态
            isFollow = true
            // Only the member whose userId equals id is marked selected and stored as
            // GroupUtil.selectedMember.
            GroupUtil.members.forEach {
                if (id != null && id == it.userId) {
                    // 选择的id成员
                    it.select = true
                    GroupUtil.selectedMember = it
                    // 视角移动当前成员位置
                    it.point?.let { point ->
                        cameraForFollowing(point)
                        // Tracking mode is set to NO_TRACKING only when the member has a point.
                        // The overview poll and the observer callbacks move the camera only in
                        // that mode.
                        midetoMapView?.trackingMode = TrackingMode.NO_TRACKING
                    }
                } else {
                    // 其他
                    it.select = false
                }
            }
        } else {
            // 取消跟随
            isFollow = false
            GroupUtil.selectedMember = null
            GroupUtil.members.forEach {
                // 其他
                it.select = false
            }
            stopOverviewPoll()
        }
        // The list refreshes before the style check below, so the adapter updates even when the
        // map has no style yet.
        mAdapter.notifyDataSetChanged()
        // 控制其他成员显示
        val style = mapboxMap.style ?: return
        style.showMembers(context, GroupUtil.otherMemberFeatures)
    }


    /**
     * 用户点击目的地，视角移动到目的地并打开目的地详情页
     */
    private fun selectGroupDestination() {
        // 视角移动到目的地
        val coordinate = GroupUtil.group?.destination?.coordinate
        // Without a destination coordinate the camera stays put, but the detail event is still
        // posted.
        if (coordinate != null) {
            val cameraOptions =
                CameraOptions.Builder().center(coordinate.toPoint()).build()
            mapboxMap.easeTo(cameraOptions)
        }
        // 打开目的地详情页
        EventBus.getDefault().post(MessageEvent(EventType.SHOW_GROUP_DESTINATION_DETAIL))
    }

    /**
     *  跟随模式,视角切换
     */
    fun cameraForFollowing(point: Point?) {
        // Frames the user's location and the given point together; if either is null the camera
        // does not move.
        val cameraPoint = locationPoint
        if (cameraPoint != null && point != null) {
            cameraForGroup(listOf(cameraPoint, point))
        }
    }

    /**
     * Declared above init because Kotlin runs initializers and init blocks in order, and initView
     * already reads mapboxMap through onGroupChanged.
     */
    private var mapboxMap: MapboxMap = mapView.mapboxMap

    init {
        // Portrait and landscape use different layouts and binding classes, so each cast must
        // match the layout inflated here.
        inflate(if (land) R.layout.view_group_floating_land else R.layout.view_group_floating)
        if (land) {
            viewGroupFloatingLandBinding = mBinding as ViewGroupFloatingLandBinding
        } else {
            viewGroupFloatingBinding = mBinding as ViewGroupFloatingBinding
        }
        initView()
    }

    /**
     * 地图点击回调：点击成员时弹窗确认跟随，点击目的地时移动到目的地
     */
    var onMapClickCallback: (source: String, feature: Feature, id: String?) -> Boolean =
        { source, feature, id ->
            if (source == "member_source") {
                // The callback returns true for every click. A member feature needs an id, which
                // is parsed as the member's user id, and the feature's nickName property feeds the
                // dialog text.
                if (id != null) {
                    selectMemberDialog(id.toLong(), feature.getStringProperty("nickName"))
                }
            } else if (source == "destination_source") {
                selectGroupDestination()
            }
            true
        }

    fun initView() {
         // Both layouts receive inoperable as their expanded state.
         viewGroupFloatingBinding?.setExpanded(inoperable)
         viewGroupFloatingLandBinding?.setExpanded(inoperable)
        // Each view below comes from whichever binding exists, and the two layouts give the same
        // role to differently named views. For example, the go button is backView in portrait and
        // titleView in landscape.
        vgGroupDestinationInfo =
             viewGroupFloatingBinding?.headerLayout ?:  viewGroupFloatingLandBinding?.headerLayout
        btnGroupDestinationGo =
             viewGroupFloatingBinding?.backView ?:  viewGroupFloatingLandBinding?.titleView
        vgGroupShortInfo =
             viewGroupFloatingBinding?.footerLayout ?:  viewGroupFloatingLandBinding?.sideLayout
        toolbarView =  viewGroupFloatingBinding?.toolbar
                ?:  viewGroupFloatingLandBinding?.toolbar
        btnStop =  viewGroupFloatingBinding?.titleView ?:  viewGroupFloatingLandBinding?.subtitleView
        // Only the landscape binding receives the offline flag.
        viewGroupFloatingLandBinding?.isSelected=isOffline
        // The status bar margin is applied only with a translucent status bar and an Activity
        // context.
        if (AppConfig.isTranslucentStatusBar && (context is Activity)) {
            TranslucentStatusUtil.applyStatusBarMargin(findViewById<View>(R.id.vg_group_short_info), 0)
            TranslucentStatusUtil.applyStatusBarMargin(toolbarView, 0)
        }
        groupObserver = object : GroupObserver {
            override fun onRadioInfoChanged() {
                showRadioInfo()
            }

            // Pushes the group name, room id, radio info and destination into whichever binding
            // exists, then draws or clears the destination marker.
            override fun onGroupChanged() {
                 viewGroupFloatingBinding?.title = GroupUtil.group?.name
                 viewGroupFloatingLandBinding?.subtitle = GroupUtil.group?.name
                 viewGroupFloatingBinding?.subtitle = GroupUtil.group?.roomId.toString()
                 viewGroupFloatingLandBinding?.name = GroupUtil.group?.roomId.toString()
                //无线电
                showRadioInfo()
                 viewGroupFloatingBinding?.isSelected = GroupUtil.group?.destination!=null
                 viewGroupFloatingLandBinding?.isEditable = GroupUtil.group?.destination!=null
                 viewGroupFloatingBinding?.destination = GroupUtil.group?.destination
                 viewGroupFloatingLandBinding?.destination = GroupUtil.group?.destination
                // flag records whether a destination was drawn. It stays false with no coordinate
                // or no style, and then clearDestination runs, which also does nothing when there
                // is no style.
                var flag = false
                // 目的地更新
                GroupUtil.group?.destination?.coordinate?.let { coordinate ->
                    mapboxMap.style?.apply {
                        showDestination(coordinate.toPoint())
                        flag = true
                    }
                }
                if (!flag) {
                    mapboxMap.style?.apply { clearDestination() }
                }

            }

            // refreshUI touches the adapter and the map, so it is launched on Dispatchers.Main
            // whatever thread calls this.
            override fun onMembersChanged(memberId: Long?, onlyMap: Boolean) {
                // 车队车辆图层更新&文本信息车队更新
                GlobalScope.launch(Dispatchers.Main) {
                    refreshUI(onlyMap)
                }
            }

            override fun onSelectedMemberChanged(member: GroupMember?) {
                L.d(
                    TAG,
                    "onSelectedMemberChanged >>> ${if (member == null) "空" else member.userId}"
                )
                // The follow layer is cleared on every change, including a switch to another
                // member.
                mapboxMap.style?.apply { clearMemberFollow() }
                member?.apply {
                    // 车队当前正在跟随成员,视角移动跟随成员
                    if (isFollow) {
                        if (midetoMapView?.trackingMode == TrackingMode.NO_TRACKING) {
                            cameraForFollowing(this.point)
                        }
                    }
                    // This return leaves onSelectedMemberChanged itself, so isFollow is reset
                    // below only when the new member is null.
                    return
                }
                isFollow = false
            }

            // Keeps the camera on the followed member while tracking is off. It then redraws the
            // route from GroupUtil.selectedPoints, and an exception from drawing is caught so it
            // does not propagate to the caller.
            override fun onSelectedMemberUpdated(member: GroupMember?) {
                //移动地图
                if (isFollow) {
                    if (midetoMapView?.trackingMode == TrackingMode.NO_TRACKING) {
                        cameraForFollowing(member?.point)
                    }
                }
                try {
                    //更新地图
                    mapboxMap.style?.apply {
                        showMemberRoute(GroupUtil.selectedPoints)
                    }
                } catch (e: Exception) {
                    L.e(TAG,e)
                }
            }
        }
        // Fills the header at once when a group already exists, before the observer is added for
        // later changes.
        if(GroupUtil.group!=null){
            groupObserver.onGroupChanged()
        }
        GroupUtil.listeners.add(groupObserver)

        // Tapping the destination header moves to the destination, opens its details and collapses
        // the group info.
        vgGroupDestinationInfo?.setOnClickListener {
            // 打开目的地详情页
            selectGroupDestination()
            // 隐藏车队信息
            showGroupInfo(false)
        }
        btnGroupDestinationGo?.setOnClickListener {
            // Routing needs a known own location; without one, only a toast is shown.
            if (!MapManager.hasLastPoint) {
                XPopupUtil.showToastRes(R.string.location_error)
                return@setOnClickListener
            }
            // Nothing happens when the group has no destination. Otherwise a GO_SEARCH_ROUTE event
            // carrying the destination as a search item is posted inside onAfterProceed.
            GroupUtil.group?.destination?.apply {
                onAfterProceed {
                    EventBus.getDefault().post(
                        MessageEvent(EventType.GO_SEARCH_ROUTE)
                            .setSerializable(this.toSearchResultItem())
                    )
                }
            }
        }
        vgGroupShortInfo?.setOnClickListener {
            // 展示车队信息
            showGroupInfo(true)
        }
        toolbarView?.setOnBackClickListener {
            // 隐藏车队信息
            showGroupInfo(false)
        }
        // Any touch on this view collapses the group info, and returning false lets the view's own
        // touch handling continue.
        setOnTouchListener { _, _ ->
            // 隐藏车队信息
            showGroupInfo(false)
            false
        }

        // Opens the group settings view only when a host map view is present.
        toolbarView?.setOnBtnImageRightClickListener {
            if (midetoMapView != null) {
                val midetoMapView = midetoMapView!!
                midetoMapView.startView(GroupSettingView(context, group = GroupUtil.group!!, onExitCallback = {}))
            }
        }
        // The group is left only after the user confirms in the dialog.
        btnStop?.setOnClickListener {
            XPopupUtil.showConfirm(
                null,
                context.getString(R.string.group_exit_confirm),
                context.getString(R.string.mapbox_ok),
                context.getString(R.string.mapbox_cancel),
                false
            ) {
                GroupUtil.exitGroup()
            }

        }
        // 初始化车队列表
        GroupSdk.getOnlineMembers(groupId,
            object : ResponseUiCallback<OnlineMembersResponse>() {
                // A null response or null online list leaves GroupUtil.members unchanged.
                // Otherwise the list is replaced with new GroupMember wrappers and handed to
                // MapManager.startCallback.
                override fun onResponse(response: OnlineMembersResponse?) {
                    response?.onlineList?.let {
                        GroupUtil.members = it.map { member ->
                            GroupMember(member)
                        }.toMutableList()
                        // 通过 SDK 初始化数据
                        MapManager.startCallback?.invoke(GroupUtil.members)
                        // Every listener is notified on the main thread, including this view's own
                        // observer, which then redraws the list and the map through
                        // refreshUI(false).
                        GlobalScope.launch(Dispatchers.Main) {
                            GroupUtil.listeners.forEach { listener ->
                                listener.onMembersChanged(null, false)
                            }
                        }
                    }
                }

                // On failure the member list is left as it was.
                override fun onFailure(error: ErrorResponse) {
                }
            })
        mAdapter = GroupMemberAdapter()
        // The position indexes GroupUtil.members directly, which relies on the adapter holding
        // that same list in the same order, as set in refreshUI.
        mAdapter.setOnItemClickListener { _, _, position ->
            showGroupInfo(false)
            val member = GroupUtil.members[position]
            // Members without a known point cannot be framed, so clicks on them are ignored.
            if (member.point == null) {
                return@setOnItemClickListener
            }
            selectMemberDialog(member.userId, member.nickName)
        }
        // Only the existing binding takes the adapter; the call on the null binding does nothing.
        viewGroupFloatingBinding?.adapter = mAdapter
        viewGroupFloatingLandBinding?.adapter = mAdapter
    }

    fun onStyleLoaded(style: Style) {
        style.addMapImages(context)
        // Images belong to a style, so after a style load the avatar cache is emptied and refilled
        // as each bitmap is added to the new style.
        GroupUtil.memberCache.clear()
        val members = GroupUtil.members.filter { it.avatar != null }
        // Each avatar load that yields a bitmap adds the image, records its id in memberCache and
        // redraws the members; a null bitmap is skipped.
        members.forEach { member ->
            GroupAvatarUtil.loadAvatar(context, member.avatar!!) { imageId, bitmap ->
                if (bitmap == null) return@loadAvatar
                mapboxMap.style?.apply {
                    addAvatarImage(context, imageId, bitmap)
                }
                GroupUtil.memberCache.add(imageId)
                style.showMembers(context, GroupUtil.otherMemberFeatures)
            }
        }

        // 显示其他成员
        L.d(TAG, "显示成员")
        // Members are drawn at once, before any avatar finishes, and drawn again as each avatar
        // arrives.
        style.showMembers(context, GroupUtil.otherMemberFeatures)
        // 目的地更新
        GroupUtil.group?.destination?.coordinate?.let { coordinate ->
            mapboxMap.style?.apply {
                showDestination(coordinate.toPoint())
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Back opens the stop button's leave-group dialog and always returns false.
        btnStop?.performClick()
        return false
    }

    override fun onThemeUpdate() {
        super.onThemeUpdate()
        toolbarView?.onThemeUpdate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the member layers, the selection, the overview poll (through the setter) and the
        // destination marker, then removes the observer so GroupUtil no longer calls into this
        // view.
        mapboxMap.style?.apply { clearMemberLayers() }
        GroupUtil.selectedMember = null
        isOverviewFollow = false
        mapboxMap.style?.apply { clearDestination() }
        GroupUtil.listeners.remove(groupObserver)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // An inoperable view reacts only to route events; any other event returns at once.
        if (inoperable && !event.type.isRouteEvent)
            return
        when (event.type) {
            EventType.GROUP_OVERVIEW -> {
                // 隐藏车队信息
                showGroupInfo(false)

                // For example, two members with points, a destination and a known own location
                // give four points and a fitted camera. With only the own location known, one
                // point remains and the camera centers on it at zoom 14.
                val points = ArrayList<Point>()
                GroupUtil.members.filter { it.point != null }.forEach {
                    points.add(it.point!!)
                }
                val ps = points.toMutableList()
                GroupUtil.group?.destination?.coordinate?.let {
                    ps.add(it.toPoint())
                }
                midetoMapView?.locationPoint?.let { ps.add(it) }
                L.d(TAG, "GROUP_OVERVIEW >>> 成员坐标数：${ps.size}")
                when (ps.size) {
                    // With no points there is nothing to frame, and both modes stay as they were.
                    0 -> return
                    1 -> {
                        // 移动到该位置
                        midetoMapView?.trackingMode = TrackingMode.NO_TRACKING
                        val cameraOptions = CameraOptions.Builder().center(ps.first())
                            .zoom(14.0).build()
                        mapboxMap.easeTo(cameraOptions)
                        isFollow = false
                        // Turning overview on starts the one-second poll through the setter, which
                        // keeps reframing every point.
                        isOverviewFollow = true
                    }

                    else -> {
                        midetoMapView?.trackingMode = TrackingMode.NO_TRACKING
                        cameraForGroup(ps)
                        isFollow = false
                        isOverviewFollow = true
                    }
                }
            }


            // Starting navigation drops follow mode, and with it overview mode, and hides the
            // panel.
            EventType.START_NAVIGATION_FORM_ROUTE -> {
                // 取消跟随
                changeMemberFollowState(false)
                setVisibility(GONE)
                // 暂停每秒跟随视角
                stopOverviewPoll()

            }

            // isOverviewFollow is left unchanged here. The startOverviewPoll call on cancel or
            // success therefore resumes reframing only if overview was on; otherwise the runnable
            // exits on its first run.
            EventType.SETTING_GROUP_DESTINATION_START -> {
                // 开始编辑目的地，隐藏目的地显示
                mapboxMap.style?.apply { clearDestination() }
                setVisibility(GONE)
                // 暂停每秒跟随视角
                stopOverviewPoll()

            }

            EventType.SETTING_GROUP_DESTINATION_CANCEL, EventType.SETTING_GROUP_DESTINATION_SCCUESS -> {
                // 取消或重新规划车队目的地后，显示车队目的地
                GroupUtil.group?.destination?.coordinate?.let { coordinate ->
                    mapboxMap.style?.apply {
                        showDestination(coordinate.toPoint())
                    }
                }
                // Every listener, this view's observer included, refreshes the header and
                // destination from the current group.
                GroupUtil.listeners.forEach { it.onGroupChanged() }
                hideSoftInput()
                setVisibility(VISIBLE)
                // 重新每秒跟随视角
                startOverviewPoll()

            }

            else -> {}
        }
    }

    override fun onStart() {
        super.onStart()
        // The check avoids a second register call, which EventBus rejects for an already
        // registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Overview reframing resumes if it was on before onStop.
        if (isOverviewFollow) {
            startOverviewPoll()
        }
    }

    override fun onStop() {
        super.onStop()
        // The poll is cancelled without clearing isOverviewFollow, so onStart can resume it.
        stopOverviewPoll()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    @SuppressLint("SetTextI18n")
    fun showRadioInfo(){
         // Radio info is bound only in the landscape layout and is visible when not headless and
         // the group has radio info. The note reads as the frequency label, a colon, the frequency
         // and Mhz, such as label:438.5Mhz.
         viewGroupFloatingLandBinding?.isVisible=!MapManager.headless &&GroupUtil.group?.groupRadioInfo!=null
        GroupUtil.group?.groupRadioInfo?.apply{
            viewGroupFloatingLandBinding?.note =context.resources.getString(R.string.radio_frequency)+":"+this.radioFrequency+"Mhz"
            viewGroupFloatingLandBinding?.title =context.resources.getString(R.string.radio_color_code)+":"+this.colorCode
        }
    }

    /**
     * 更新图层图标，[onlyMap] 为 true 时只更新地图
     */
    fun refreshUI(onlyMap: Boolean) {
        // With onlyMap true, the adapter keeps its old data and only the map is refreshed.
        if (!onlyMap) {
            // 更新适配器数据
            mAdapter.setData(GroupUtil.members)
            mAdapter.notifyDataSetChanged()
        }
        // 更新车辆图片
        val members = GroupUtil.members.filter { it.avatar != null && !GroupUtil.memberCache.contains(it.avatar) }
        // Only avatars not yet in memberCache are loaded, so repeated refreshes skip images
        // already added. Each finished load adds the image and redraws the members.
        members.forEach { member ->
            GroupAvatarUtil.loadAvatar(context, member.avatar!!) { imageId, bitmap ->
                if (bitmap == null) return@loadAvatar
                L.e(TAG, "addImage $imageId")
                mapboxMap.style?.apply {
                    addAvatarImage(context, imageId, bitmap)
                }
                GroupUtil.memberCache.add(imageId)
                mapboxMap.style?.apply {
                    showMembers(context, GroupUtil.otherMemberFeatures)
                }
            }
        }
        // Members are redrawn at once with whatever images exist now.
        mapboxMap.style?.apply {
            showMembers(context, GroupUtil.otherMemberFeatures)
        }

    }

    /** 每秒更新车队成员视角移动 */
    private val overviewPollRunnable = object : Runnable {
        override fun run() {
            // The chain ends as soon as overview mode is off, because the runnable then does not
            // repost itself.
            if (!isOverviewFollow) {
                return
            }
            // While the map tracks the user the camera is left alone, but the runnable keeps
            // rescheduling, so framing resumes once tracking is off.
            if (midetoMapView?.trackingMode == TrackingMode.NO_TRACKING) {
                // 车队全貌显示当前用户位置
                cameraForOverview()
            }
            postDelayed(this, OVERVIEW_POLL_INTERVAL)
        }
    }

    /**
     * 开启车队视角更新
     */
    private fun startOverviewPoll() {
        // Removing first keeps at most one pending runnable, so repeated starts don't speed up the
        // poll. The first reframe comes one interval later, not at once.
        removeCallbacks(overviewPollRunnable)
        postDelayed(overviewPollRunnable, OVERVIEW_POLL_INTERVAL)
    }

    /**
     * 停止视角更新
     */
    private fun stopOverviewPoll() {
        removeCallbacks(overviewPollRunnable)
    }

    /**
     * 计算成员坐标
     */
    private fun cameraForOverview(selfPoint: Point? = midetoMapView?.locationPoint) {
        // Collects every member point, the destination and selfPoint, which defaults to the host
        // map view's location; when none exist the camera stays.
        val ps = GroupUtil.members.asSequence()
            .mapNotNull {
                it.point
            }
            .toList().toMutableList()

        GroupUtil.group?.destination?.coordinate?.let {
            ps.add(it.toPoint())
        }
        // 包含当前用户
        if (selfPoint != null) {
            ps.add(selfPoint)
        }


        // 至少有一个点才能算出车队全貌视角
        if (ps.isNotEmpty()) {
            cameraForGroup(ps)
        }
    }

    /**
     * 将视角调整到能容纳 [coordinates] 中所有点的位置
     */
    fun cameraForGroup(coordinates: List<Point>) {
        // Stamping the time here makes the locationPoint setter skip camera moves for one second
        // after any framing.
        locationChangeTime = Date().time
        // Fits all coordinates while keeping the current bearing and pitch; only the fitted center
        // and an adjusted zoom are used.
        val cameraOptions = mapboxMap.cameraForCoordinates(
            coordinates,
            bearing = mapboxMap.cameraState.bearing,
            pitch = mapboxMap.cameraState.pitch
        )
        // Zoom rule: null gives 14, above 16 gives 16, and anything else zooms out one level. A
        // fit of 12.5 becomes 11.5, 17 becomes 16, and exactly 16 becomes 15.
        val cameraBuilder = CameraOptions.Builder()
            .center(cameraOptions.center)
            .zoom(if (cameraOptions.zoom == null) 14.0 else if (cameraOptions.zoom!! > 16) 16.0 else cameraOptions.zoom!! - 1)

        // setCamera jumps without animation, unlike the easeTo moves elsewhere.
        mapboxMap.setCamera(cameraBuilder.build())
    }

    fun showGroupInfo(show: Boolean) {
        // The flag goes to isEditable on the portrait binding and to isChecked on the landscape
        // binding, then to the optional callback.
        showGroupInfo = show
         viewGroupFloatingBinding?.isEditable = show
         viewGroupFloatingLandBinding?.isChecked = show
        showGroupInfoCallback?.invoke(show)
    }

    companion object {
        private const val TAG = "GroupFloatingView"
        /** 总览模式下更新镜头位置的间隔（毫秒）。 */
        private const val OVERVIEW_POLL_INTERVAL = 1000L
    }
}
