/*
 * Gives callers one singleton entry point for login, room management, group connection, location
 * reporting and callbacks. Each method forwards to a single GroupManagerImpl that is created on
 * first use and then shared. Log output settings go straight to LogUtil instead.
 */
package app.config

import android.location.Location
import com.mideto.group.bean.GroupDestination
import com.mideto.group.bean.GroupUser
import com.mideto.group.bean.http.GroupCreateResponse
import com.mideto.group.bean.http.GroupInfoResponse
import com.mideto.group.bean.http.GroupJoinResponse
import com.mideto.group.bean.http.GroupSetDestinationResponse
import com.mideto.group.bean.http.GroupSetNameResponse
import com.mideto.group.bean.http.GroupSetParamsResponse
import com.mideto.group.bean.http.GroupSetPasswordResponse
import com.mideto.group.bean.http.UserSettingResponse
import com.mideto.group.bean.socket.GroupConnectResponse
import com.mideto.group.bean.socket.OnlineMembersResponse
import com.mideto.group.bean.WsConnParams
import com.mideto.group.bean.http.GroupCreateRequest
import com.mideto.group.bean.http.GroupJoinRequest
import com.mideto.group.bean.http.GroupSetPasswordRequest
import com.mideto.group.bean.http.LoginRequest
import com.mideto.group.bean.http.LoginResponse
import com.mideto.group.bean.http.SetUserSettingRequest
import com.mideto.group.callback.GlobalErrorCallback
import com.mideto.group.callback.ListenCallback
import com.mideto.group.callback.LogCallback
import com.mideto.group.callback.ResponseCallback
import com.mideto.group.core.GroupManagerImpl
import com.mideto.group.core.LogUtil

object GroupSdk {
    /**
     * Volatile makes an instance assigned inside the lock visible to threads that read the field
     * outside it, on the unlocked first check.
     */
    @Volatile
    private var manager: GroupManagerImpl? = null

    /**
     * Uses double-checked locking. The outer check skips the lock once an instance exists. The
     * inner check stops two threads that both saw null from each creating a manager. The lock
     * object is the GroupManagerImpl class.
     */
    private fun getManager(): GroupManagerImpl {
        if (manager == null) {
            synchronized(GroupManagerImpl::class.java) {
                if (manager == null) {
                    manager = GroupManagerImpl()
                }
            }
        }
        // The field is assigned just above and nothing in this object sets it back to null.
        return manager!!
    }

    fun getLoginResponse(): LoginResponse? {
        return this.getManager().getLoginResponse()
    }

    fun getOnlineMembers(roomId: Long, callback: ResponseCallback<OnlineMembersResponse>) {
        this.getManager().getOnlineMembers(roomId, callback)
    }

    fun getUserSetting(callback: ResponseCallback<GroupUser>) {
        this.getManager().getUserSetting(0L, callback)
    }

    fun groupConnect(roomId: Long, wsConnParams: WsConnParams, callback: ResponseCallback<GroupConnectResponse>) {
        this.getManager().groupConnect(roomId, wsConnParams, callback)
    }

    fun createRoom(request: GroupCreateRequest, callback: ResponseCallback<GroupCreateResponse>) {
        this.getManager().roomCreate(request, callback)
    }

    fun clearRoomDestination(roomId: Long, callback: ResponseCallback<GroupSetDestinationResponse>) {
        // Clearing is the same manager call as setting a destination, with null as the
        // destination.
        this.getManager().roomSetDestination(roomId, null as GroupDestination?, callback)
    }

    fun groupDisconnect() {
        this.getManager().groupDisconnect()
    }

    fun setRoomDestination(roomId: Long, destination: GroupDestination?, callback: ResponseCallback<GroupSetDestinationResponse>) {
        this.getManager().roomSetDestination(roomId, destination, callback)
    }

    fun getRoomInfo(roomId: Long, callback: ResponseCallback<GroupInfoResponse>) {
        this.getManager().roomInfo(roomId, callback)
    }

    fun joinRoom(roomId: Long, password: String?, callback: ResponseCallback<GroupJoinResponse>) {
        // The password, null included, is wrapped in a GroupJoinRequest before being forwarded.
        this.getManager().roomJoin(roomId, GroupJoinRequest(password), callback)
    }

    fun setRoomParams(roomId: Long, params: String, callback: ResponseCallback<GroupSetParamsResponse>) {
        this.getManager().roomParams(roomId, params, callback)
    }

    fun setRoomName(roomId: Long, name: String, callback: ResponseCallback<GroupSetNameResponse>) {
        this.getManager().roomSetName(roomId, name, callback)
    }

    fun setRoomPassword(roomId: Long, request: GroupSetPasswordRequest, callback: ResponseCallback<GroupSetPasswordResponse>) {
        this.getManager().roomSetPassword(roomId, request, callback)
    }

    fun isGroupConnected(): Boolean {
        return this.getManager().isGroupConnected
    }

    fun login(request: LoginRequest, callback: ResponseCallback<LoginResponse>) {
        this.getManager().login(request, callback)
    }

    fun reportLocation(location: Location) {
        // The caller gets nothing back; the manager receives null as its second argument.
        this.getManager().reportLocation(location, null)
    }

    fun setGlobalErrorCallback(callback: GlobalErrorCallback?) {
        this.getManager().setGlobalErrorCallback(callback)
    }

    fun setListenCallback(callback: ListenCallback?) {
        this.getManager().setListenCallback(callback)
    }

    /**
     * This and setPrintEnabled call LogUtil directly, so they can run without creating the
     * manager.
     */
    fun setLogCallback(logCallback: LogCallback?) {
        LogUtil.setLogCallback(logCallback)
    }

    fun setPrintEnabled(enabled: Boolean) {
        LogUtil.setPrint(enabled)
    }

    fun setLoginResponse(loginResponse: LoginResponse?) {
        this.getManager().setLoginResponse(loginResponse)
    }

    /**
     * Takes the object produced by GroupOptions.GroupOptionsBuilder.build and passes it to the
     * manager.
     */
    fun setOption(option: GroupOptions) {
        this.getManager().setOption(option)
    }

    fun setUserSetting(request: SetUserSettingRequest, callback: ResponseCallback<UserSettingResponse>) {
        this.getManager().setUserSetting(request, callback)
    }
}
