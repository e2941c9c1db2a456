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

class UrlConnectHttp : BaseHttp {

    override fun setLoginResponse(loginResponse: LoginResponse?) {
        TODO("Not yet implemented")
    }

    override fun setGlobalErrorCallback(globalErrorCallback: GlobalErrorCallback?) {
        TODO("Not yet implemented")
    }

    override fun setOption(option: GroupOptions) {
        TODO("Not yet implemented")
    }

    override fun login(request: LoginRequest, callback: ResponseCallback<LoginResponse?>) {
        TODO("Not yet implemented")
    }

    override fun logout(callback: ResponseCallback<LogoutResponse?>) {
        TODO("Not yet implemented")
    }

    override fun setUserSetting(
        request: SetUserSettingRequest,
        callback: ResponseCallback<UserSettingResponse?>
    ) {
        TODO("Not yet implemented")
    }

    override fun getUserSetting(id: Long, callback: ResponseCallback<GroupUser?>) {
        TODO("Not yet implemented")
    }

    override fun roomList(callback: ResponseCallback<GroupListResponse?>) {
        TODO("Not yet implemented")
    }

    override fun roomInfo(id: Long, callback: ResponseCallback<GroupInfoResponse?>) {
        TODO("Not yet implemented")
    }

    override fun roomCreate(
        request: GroupCreateRequest,
        callback: ResponseCallback<GroupCreateResponse?>
    ) {
        TODO("Not yet implemented")
    }

    override fun roomJoin(
        id: Long,
        request: GroupJoinRequest,
        callback: ResponseCallback<GroupJoinResponse?>
    ) {
        TODO("Not yet implemented")
    }

    override fun roomLeave(id: Long, callback: ResponseCallback<GroupLeaveResponse?>) {
        TODO("Not yet implemented")
    }

    override fun roomSetName(
        id: Long,
        name: String,
        callback: ResponseCallback<GroupSetNameResponse?>
    ) {
        TODO("Not yet implemented")
    }

    override fun roomSetPassword(
        id: Long,
        request: GroupSetPasswordRequest,
        callback: ResponseCallback<GroupSetPasswordResponse?>
    ) {
        TODO("Not yet implemented")
    }

    override fun roomSetDestination(
        id: Long,
        destination: GroupDestination?,
        callback: ResponseCallback<GroupSetDestinationResponse?>
    ) {
        TODO("Not yet implemented")
    }

    override fun roomParams(
        id: Long,
        params: String,
        callback: ResponseCallback<GroupSetParamsResponse?>
    ) {
        TODO("Not yet implemented")
    }

    override fun changeLocationSharing(
        request: LocationSharingRequest,
        callback: ResponseCallback<LocationSharingResponse?>
    ) {
        TODO("Not yet implemented")
    }

    override fun roomUserList(id: Long, callback: ResponseCallback<UserListResponse?>) {
        TODO("Not yet implemented")
    }

    override fun roomPrepare(
        id: Long,
        request: GroupIntoRequest,
        callback: ResponseCallback<GroupIntoResponse?>
    ) {
        TODO("Not yet implemented")
    }

    override fun roomWsInfoPrepare(id: Long, callback: ResponseCallback<GroupWsInfoResponse?>) {
        TODO("Not yet implemented")
    }
}
