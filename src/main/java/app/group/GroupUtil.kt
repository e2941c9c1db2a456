/*
 * Holds the one process-wide group session: the joined group, its member list, the selected member
 * with that member's trail of points, and the observers to notify. Login sets currentUserId, and
 * connect opens the room socket. On success, connect stores the group, sends a first location and
 * registers a location consumer that turns map updates into throttled reports. Socket broadcasts
 * reach the private listener, which changes members or group and then informs the GroupObserver
 * list and the MapManager callbacks. init installs that listener and the global error handler, so
 * broadcasts are handled only after it runs. Each teardown path clears members and calls
 * startCallback.
 */
package app.group

import android.animation.ValueAnimator
import android.content.Context
import android.location.Location
import app.binding.ids.MapManager
import app.config.GroupSdk
import app.dialog.XPopupUtil
import app.event.EventType
import app.event.MessageEvent
import app.search.GroupSearchManager
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.Group
import com.mideto.group.bean.GroupUser
import com.mideto.group.bean.WsConnParams
import com.mideto.group.bean.http.GroupJoinResponse
import com.mideto.group.bean.http.LoginRequest
import com.mideto.group.bean.http.LoginResponse
import com.mideto.group.bean.http.LoginUser
import com.mideto.group.bean.socket.GroupConnectResponse
import com.mideto.group.bean.socket.bcst.GroupDestinationChangedBcst
import com.mideto.group.bean.socket.bcst.GroupNameChangedBcst
import com.mideto.group.bean.socket.bcst.GroupParamsChangedBcst
import com.mideto.group.bean.socket.bcst.GroupPasswordChangedBcst
import com.mideto.group.bean.socket.bcst.MemberReportLocationBcst
import com.mideto.group.bean.socket.bcst.MemberSettingChangedBcst
import com.mideto.group.bean.socket.bcst.MemberStatusBcst
import com.mideto.group.bean.socket.ntf.DisconnectNtf
import com.mideto.group.callback.GlobalErrorCallback
import com.mideto.group.callback.ListenerUiCallback
import com.mideto.group.callback.ResponseUiCallback
import com.mideto.map.sdk.entity.GroupMember
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import java.util.Date
import navigation.GroupObserver
import net.fennora.carman.utils.L
import org.greenrobot.eventbus.EventBus

object GroupUtil {
    /**
     * The setter calls trackEndCallback with the new room id as a string before storing it, so
     * each assignment fires it, even one that repeats the current group; clearing to null passes
     * null.
     */
    var group: Group? = null
        set(value) {
            MapManager.trackEndCallback?.invoke(value?.roomId?.toString())
            field = value
        }
    /**
     * Stays 0 until login succeeds and is reset to 0 by the global error handler; members sorting
     * and otherMemberFeatures compare against it.
     */
    var currentUserId = 0L

    /**
     * The setter clears selectedPoints when the selection is cleared or moves to a different
     * userId; reselecting the same user keeps the trail. Observers are called before the field is
     * assigned, so reading selectedMember inside onSelectedMemberChanged still returns the old
     * value.
     */
    var selectedMember: GroupMember? = null
        set(value) {
            if (value == null) selectedPoints.clear()
            if (value?.userId != field?.userId) selectedPoints.clear()
            listeners.forEach { it.onSelectedMemberChanged(value) }
            field = value
        }

    /**
     * Milliseconds of the last report sent through reportLocation; only that method reads or
     * writes it.
     */
    private var lastReportTime = 0L
    /**
     * The setter sorts the given list in place, only on assignment; the stable sort moves the
     * current user first and keeps the others' order, e.g. [A, me, B] becomes [me, A, B]. Members
     * later added by the listener are appended unsorted.
     */
    var members: MutableList<GroupMember> = mutableListOf()
        set(value) {
            // the current user is kept at the top of the list
            if (value.size > 1) value.sortWith(compareByDescending<GroupMember> { it.userId == currentUserId })
            field = value
        }
    /** The members' avatar images already added to the map style (their image ids). */
    val memberCache = mutableListOf<String>()
    /**
     * Trail of the selected member, appended on each location broadcast while that member's select
     * flag is set.
     */
    val selectedPoints = mutableListOf<Point>()
    val listeners = mutableListOf<GroupObserver>()

    /**
     * Registered when connect succeeds and unregistered on every teardown except the global error
     * path. Each update passes the first point to MapManager.updateLocation, which throws on an
     * empty vararg. It then reports lastLocation only while the group is visible and the socket is
     * connected, through the one-second throttle in reportLocation.
     */
    private val locationConsumer = object : LocationConsumer {
        override fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)?) {
        }

        override fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)?) {
            MapManager.updateLocation(location.first())

            if (!MapManager.groupVisible) return

            if (isConnected()) {
                MapManager.lastLocation?.let { reportLocation(it) }
            }
        }

        override fun onPuckBearingAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) {
        }

        override fun onPuckLocationAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) {
        }
    }

    private val listener = object : ListenerUiCallback() {
        // Set by connect before the socket opens. A name, destination or password broadcast
        // arriving before any connect would throw UninitializedPropertyAccessException.
        lateinit var group: Group
        override fun onMemberJoinedBcst(memberJoined: MemberStatusBcst) {
            L.d("GroupUtil", "onMemberJoinedBcst:$memberJoined")
            // A repeated join for a userId already listed is ignored, so neither callbacks nor
            // observers fire.
            if (members.none { it.userId == memberJoined.groupUser.userId }) {
                members.add(GroupMember(memberJoined.groupUser))
                MapManager.startCallback?.invoke(members)
                listeners.forEach { observer ->
                    observer.onMembersChanged(null, false)
                }
            }
        }

        override fun onMemberLeftBcst(memberLeft: MemberStatusBcst) {
            L.d("GroupUtil", "onMemberLeftBcst:$memberLeft")
            // Deselecting first lets the setter clear the trail and notify observers before the
            // member disappears. indexOfLast removes only the last entry with that userId.
            if (memberLeft.groupUser.userId == selectedMember?.userId) selectedMember = null
            val index = members.indexOfLast { memberLeft.groupUser.userId == it.userId }
            if (index >= 0) {
                members.removeAt(index)
                MapManager.startCallback?.invoke(members)
                listeners.forEach { observer ->
                    observer.onMembersChanged(null, false)
                }
            }
        }

        // Params are replaced on the stored group and its radio info is forwarded; observers are
        // told even when no group is stored.
        override fun onGroupParamsChangedBcst(groupParamsChangedBcst: GroupParamsChangedBcst) {
            L.d("GroupUtil", "onGroupParamsChangedBcst:$groupParamsChangedBcst")
            GroupUtil.group?.let {
                it.params = groupParamsChangedBcst.params

                it.groupRadioInfo?.apply {
                    MapManager.searchListener?.invoke(radioFrequency, colorCode)
                }
            }
            listeners.forEach { observer ->
                observer.onRadioInfoChanged()
            }
        }

        override fun onGroupNameChangedBcst(groupNameChanged: GroupNameChangedBcst) {
            L.d("GroupUtil", "onGroupNameChangedBcst:$groupNameChanged")
            // The new name goes to the search cache, the object passed to connect and the stored
            // group, which can be the same instance.
            GroupSearchManager.updateName(groupNameChanged.roomId, groupNameChanged.name)
            group.name = groupNameChanged.name
            GroupUtil.group?.name = groupNameChanged.name
            listeners.forEach { observer ->
                observer.onGroupChanged()
            }
        }

        override fun onGroupDestinationChangedBcst(groupDestinationChanged: GroupDestinationChangedBcst) {
            L.d("GroupUtil", "onGroupDestinationChangedBcst:$groupDestinationChanged")
            group.destination = groupDestinationChanged.dest
            GroupUtil.group?.destination = groupDestinationChanged.dest
            listeners.forEach { observer ->
                observer.onGroupChanged()
            }
        }

        // Updates the search entry and both group objects. Unlike name and destination changes, no
        // observer is notified here.
        override fun onGroupPasswordChangedBcst(groupPasswordChangedBcst: GroupPasswordChangedBcst) {
            L.d("GroupUtil", "onGroupPasswordChangedBcst:$groupPasswordChangedBcst")
            GroupSearchManager.updatePassword(
                groupPasswordChangedBcst.roomId,
                groupPasswordChangedBcst.joinType,
                groupPasswordChangedBcst.joinPasswd
            )
            group.joinType = groupPasswordChangedBcst.joinType
            group.joinPasswd = groupPasswordChangedBcst.joinPasswd
            GroupUtil.group?.apply {
                joinType = groupPasswordChangedBcst.joinType
                joinPasswd = groupPasswordChangedBcst.joinPasswd
            }
        }

        // Only the first member with the reported userId is updated. A null location skips
        // everything.
        override fun onMemberReportLocationBcst(memberReportLocation: MemberReportLocationBcst) {
            L.d("GroupUtil", "onMemberReportLocationBcst:$memberReportLocation")
            val member = members.filter { it.userId == memberReportLocation.userId }
            if (member.isNotEmpty()) {
                val item = member.first()
                // Records whether the member already had a point before this update, so observers
                // can tell a first appearance (false) from a move (true).
                val contains = item.point != null
                memberReportLocation.location?.let { location ->
                    item.setLocation(location)
                    // For the selected member the new point joins the trail, and
                    // onSelectedMemberUpdated fires before onMembersChanged. This relies on
                    // setLocation having set point.
                    if (item.select) {
                        selectedPoints.add(item.point!!)
                        listeners.forEach { observer ->
                            observer.onSelectedMemberUpdated(item)
                        }
                    }

                    listeners.forEach { observer ->
                        observer.onMembersChanged(
                            member.first().userId,
                            contains
                        )
                    }
                }
            }
        }

        override fun onMemberSettingChangedBcst(memberSettingChanged: MemberSettingChangedBcst) {
            L.d("GroupUtil", "onMemberSettingChangedBcst:$memberSettingChanged")
            // Every entry with the matching userId is updated and reported separately.
            members.forEach { member ->
                if (memberSettingChanged.userId == member.userId) {
                    member.nickName = memberSettingChanged.nickName
                    member.avatar = memberSettingChanged.avatar

                    listeners.forEach { observer ->
                        observer.onMembersChanged(member.userId, false)
                    }
                }
            }
        }

        // The server ended the session. The consumer is dropped, members cleared, and the login
        // response and loginUserInfo discarded before GROUP_TOKEN_INVALID is posted. startCallback
        // here receives the emptied list, where other paths pass null.
        override fun onDisconnectNtf(disconnectNtf: DisconnectNtf) {
            MapManager.locationProvider?.unRegisterLocationConsumer(locationConsumer)
            members.clear()
            MapManager.startCallback?.invoke(members)
            selectedMember = null
            EventBus.getDefault().post(MessageEvent(EventType.GROUP_TOKEN_INVALID))
            GroupSdk.setLoginResponse(null)

            MapManager.loginUserInfo = null
        }

        // The socket dropped. Local member state is cleared and HIDE_GROUP_MEMBER is posted with
        // false, where exitGroup posts true.
        override fun onGroupDisconnect(reason: String?) {
            L.d("GroupUtil", "onGroupDisconnect:$reason")
            MapManager.locationProvider?.unRegisterLocationConsumer(locationConsumer)
            members.clear()
            MapManager.startCallback?.invoke(null)
            selectedMember = null
            EventBus.getDefault().post(
                MessageEvent(EventType.HIDE_GROUP_MEMBER).setBool(false)
            )
            // rejoin the room and reconnect while the network is available
            if (GroupUtil.group != null && NetworkUtils.isConnected()) {
                // On a successful join, joinType and joinPasswd from the stored group are copied
                // onto the returned room before connect runs again. A null response does nothing
                // further; a failure shows the message and exits.
                GroupSdk.joinRoom(
                    GroupUtil.group!!.roomId,
                    GroupUtil.group!!.joinPasswd,
                    object : ResponseUiCallback<GroupJoinResponse>() {
                        override fun onResponse(response: GroupJoinResponse?) {
                            response?.run {
                                room.joinType = GroupUtil.group!!.joinType
                                room.joinPasswd = GroupUtil.group!!.joinPasswd
                                connect(response.room, response.wsConnParams)
                            }
                        }

                        override fun onFailure(error: ErrorResponse) {
                            error.message?.let { XPopupUtil.showToast(it) }
                            exitGroup()
                        }
                    })
            } else {
                exitGroup()
            }
        }
    }

    fun exitGroup() {
        // The socket is closed first, and the session's location reports end with it. Then clearing
        // group fires the track-end callback with null.
        GroupSdk.groupDisconnect()
        MapManager.locationProvider?.unRegisterLocationConsumer(locationConsumer)

        group = null
        members.clear()
        MapManager.startCallback?.invoke(null)
        // Clearing the selection also empties selectedPoints and tells observers.
        selectedMember = null
        EventBus.getDefault().post(
            MessageEvent(EventType.HIDE_GROUP_MEMBER).setBool(true)
        )
    }

    /**
     * Recomputed on each access. It skips the current user and any member whose getFeature returns
     * null.
     */
    val otherMemberFeatures: List<Feature>
        get() = members.filter { it.userId != currentUserId }.mapNotNull { it.getFeature() }

    /**
     * The callback runs only for a non-null response; failures are dropped without a call.
     */
    fun fetchUser(callback: ((GroupUser) -> Unit)?) {
        GroupSdk.getUserSetting(object : ResponseUiCallback<GroupUser>() {
            override fun onResponse(response: GroupUser?) {
                response?.let {
                    callback?.invoke(it)
                }
            }

            override fun onFailure(error: ErrorResponse) {
            }
        })
    }

    fun connect(
        group: Group,
        wsConnParams: WsConnParams,
        failCallback: ((String?) -> Unit)? = null,
        callback: ((Group) -> Unit)? = null
    ) {
        // The broadcast listener tracks this group object from now on, whether or not the connect
        // succeeds.
        listener.group = group
        GroupSdk.groupConnect(
            group.roomId,
            wsConnParams,
            object : ResponseUiCallback<GroupConnectResponse>() {
                override fun onResponse(response: GroupConnectResponse?) {
                    // The caller's callback runs before group is stored, so it still sees the
                    // previous GroupUtil.group.
                    callback?.invoke(group)
                    L.d("GroupUtil", "groupConnect() -> onResponse:$response")
                    this@GroupUtil.group = group
                    GroupSearchManager.addGroup(group)
                    EventBus.getDefault().post(
                        MessageEvent(
                            EventType.SHOW_GROUP_MEMBER,
                        ).setLong(group.roomId)
                    )
                    // This first report goes straight to GroupSdk, bypassing the throttle and
                    // leaving lastReportTime unchanged.
                    MapManager.lastLocation?.let { location ->
                        GroupSdk.reportLocation(location)
                    }
                    MapManager.locationProvider?.registerLocationConsumer(locationConsumer)

                    group.groupRadioInfo?.apply {
                        MapManager.searchListener?.invoke(radioFrequency, colorCode)
                    }
                    listeners.forEach { observer ->
                        observer.onGroupChanged()
                    }
                }

                override fun onFailure(error: ErrorResponse) {
                    L.d("GroupUtil", "groupConnect() -> onFailure:$error")
                    // The message passed to failCallback may be null. No state is changed on
                    // failure.
                    failCallback?.invoke(error.message)
                }
            }
        )
    }

    fun init() {
        GroupSdk.setGlobalErrorCallback(object : GlobalErrorCallback() {
            override fun onGlobalError(error: ErrorResponse) {
                // Only this error code triggers the reset; every other global error is ignored.
                // The reset clears the user id, group (firing the track-end callback with null),
                // members and login, then disconnects.
                if (error.code == 1015) {
                    currentUserId = 0
                    group = null
                    members.clear()
                    MapManager.startCallback?.invoke(null)
                    GroupSdk.setLoginResponse(null)
                    GroupSdk.groupDisconnect()
                    EventBus.getDefault().post(MessageEvent(EventType.GROUP_TOKEN_INVALID))
                }
            }
        })
        GroupSdk.setListenCallback(listener)
    }

    fun isConnected(): Boolean {
        return GroupSdk.isGroupConnected()
    }

    /**
     * A null avatar is replaced before sending. On success the loading view is dismissed, and the
     * id is saved under LAST_ACCOUNT_ID. currentUserId is then taken from the server's user, that
     * user's avatar is preloaded, and the login response is stored before onSuccess runs. On
     * failure only the loading view is dismissed.
     */
    fun login(context: Context, id: String, name: String, avatar: String?, onSuccess: (() -> Unit)?) {
        val view = XPopupUtil.showLoading()
        GroupSdk.login(
            LoginRequest(LoginUser(id, name, avatar ?: ""), name),
            object : ResponseUiCallback<LoginResponse>() {
                override fun onResponse(response: LoginResponse?) {
                    response?.let {
                        XPopupUtil.dismissLoading(view)
                        SPUtils.getInstance().put("LAST_ACCOUNT_ID", id)
                        currentUserId = it.user.userId

                        GroupAvatarUtil.loadAvatar(context, it.user.avatar) { avatar, bitmap ->
                            L.d("GroupUtil", "bitmap: $bitmap")
                        }

                        GroupSdk.setLoginResponse(response)
                        onSuccess?.invoke()
                    }
                }

                override fun onFailure(error: ErrorResponse) {
                    XPopupUtil.dismissLoading(view)
                }
            }
        )
    }

    fun reportLocation(location: Location) {
        // report at most once per second
        if (Date().time - lastReportTime < 1000) return

        lastReportTime = Date().time

        GroupSdk.reportLocation(location)
    }
}
