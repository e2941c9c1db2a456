/*
 * Declares the asynchronous operations of the group HTTP layer: login and logout, room creation,
 * joining, listing and settings, location sharing and user settings. No request method returns a
 * value; each hands its result to the ResponseCallback it is given. setGlobalErrorCallback,
 * setLoginResponse and setOption configure an implementation rather than send a request.
 * GroupManagerImpl both implements this and holds another implementation, calling setOption,
 * setGlobalErrorCallback and setLoginResponse on it in that order inside its own setOption and
 * forwarding each request method to it.
 */
package com.mideto.group.core

import app.config.GroupOptions
import com.mideto.group.bean.GroupDestination
import com.mideto.group.bean.GroupUser
import com.mideto.group.bean.http.GroupCreateRequest
import com.mideto.group.bean.http.GroupCreateResponse
import com.mideto.group.bean.http.GroupInfoResponse
import com.mideto.group.bean.http.GroupIntoRequest
import com.mideto.group.bean.http.GroupIntoResponse
import com.mideto.group.bean.http.GroupJoinRequest
import com.mideto.group.bean.http.GroupJoinResponse
import com.mideto.group.bean.http.GroupLeaveResponse
import com.mideto.group.bean.http.GroupListResponse
import com.mideto.group.bean.http.GroupSetDestinationResponse
import com.mideto.group.bean.http.GroupSetNameResponse
import com.mideto.group.bean.http.GroupSetParamsResponse
import com.mideto.group.bean.http.GroupSetPasswordRequest
import com.mideto.group.bean.http.GroupSetPasswordResponse
import com.mideto.group.bean.http.GroupWsInfoResponse
import com.mideto.group.bean.http.LocationSharingRequest
import com.mideto.group.bean.http.LocationSharingResponse
import com.mideto.group.bean.http.LoginRequest
import com.mideto.group.bean.http.LoginResponse
import com.mideto.group.bean.http.LogoutResponse
import com.mideto.group.bean.http.SetUserSettingRequest
import com.mideto.group.bean.http.UserListResponse
import com.mideto.group.bean.http.UserSettingResponse
import com.mideto.group.callback.GlobalErrorCallback
import com.mideto.group.callback.ResponseCallback

interface BaseHttp {
    fun changeLocationSharing(
        request: LocationSharingRequest,
        callback: ResponseCallback<LocationSharingResponse>
    )

    /**
     * The result arrives as a GroupUser, not as one of the wrapper response types the other calls
     * use.
     */
    fun getUserSetting(id: Long, callback: ResponseCallback<GroupUser>)

    fun login(request: LoginRequest, callback: ResponseCallback<LoginResponse>)

    fun logout(callback: ResponseCallback<LogoutResponse>)

    fun roomCreate(request: GroupCreateRequest, callback: ResponseCallback<GroupCreateResponse>)

    fun roomInfo(id: Long, callback: ResponseCallback<GroupInfoResponse>)

    fun roomJoin(
        id: Long,
        request: GroupJoinRequest,
        callback: ResponseCallback<GroupJoinResponse>
    )

    fun roomLeave(id: Long, callback: ResponseCallback<GroupLeaveResponse>)

    fun roomList(callback: ResponseCallback<GroupListResponse>)

    /**
     * params travels as a plain String; GroupManagerImpl passes it through unchanged.
     */
    fun roomParams(id: Long, params: String, callback: ResponseCallback<GroupSetParamsResponse>)

    fun roomPrepare(
        id: Long,
        request: GroupIntoRequest,
        callback: ResponseCallback<GroupIntoResponse>
    )

    /**
     * destination is nullable here, unlike the other request arguments, so implementations must
     * accept null.
     */
    fun roomSetDestination(
        id: Long, destination: GroupDestination?,
        callback: ResponseCallback<GroupSetDestinationResponse>
    )

    fun roomSetName(id: Long, name: String, callback: ResponseCallback<GroupSetNameResponse>)

    fun roomSetPassword(
        id: Long,
        request: GroupSetPasswordRequest,
        callback: ResponseCallback<GroupSetPasswordResponse>
    )

    fun roomUserList(id: Long, callback: ResponseCallback<UserListResponse>)

    fun roomWsInfoPrepare(id: Long, callback: ResponseCallback<GroupWsInfoResponse>)

    /**
     * Null is allowed by the signature; GroupManagerImpl stores its caller's callback and installs
     * its own inner callback on the implementation it wraps.
     */
    fun setGlobalErrorCallback(callback: GlobalErrorCallback?)

    /**
     * Null is accepted; GroupManagerImpl passes null after a successful logout and when a global
     * error has code 1015.
     */
    fun setLoginResponse(response: LoginResponse?)

    fun setOption(option: GroupOptions)

    /**
     * GroupManagerImpl may overwrite request.roomId with the connected socket's room before this
     * is called, when roomId is 0.
     */
    fun setUserSetting(
        request: SetUserSettingRequest,
        callback: ResponseCallback<UserSettingResponse>
    )
}
