/*
 * Sends the group app's HTTP calls through Retrofit and turns each reply into a ResponseCallback
 * result. setOption must run before any request, because option is lateinit and createService,
 * login and the reply handler all read it. setOption and setLoginResponse also copy the base URL,
 * project, token and user id into GroupInterceptor's shared fields. Each request method asks for a
 * fresh service, wraps any body in GroupService.Context and enqueues it with a CallbackInner. That
 * callback reports success, server error codes, HTTP errors and transport failures, and forwards
 * listed codes to the global error callback.
 */
package com.mideto.group.core

import android.annotation.SuppressLint
import app.config.GroupOptions
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.GroupDestination
import com.mideto.group.bean.GroupUser
import com.mideto.group.bean.OkResponse
import com.mideto.group.bean.http.GroupCreateRequest
import com.mideto.group.bean.http.GroupCreateResponse
import com.mideto.group.bean.http.GroupInfoResponse
import com.mideto.group.bean.http.GroupIntoRequest
import com.mideto.group.bean.http.GroupIntoResponse
import com.mideto.group.bean.http.GroupJoinRequest
import com.mideto.group.bean.http.GroupJoinResponse
import com.mideto.group.bean.http.GroupLeaveResponse
import com.mideto.group.bean.http.GroupListResponse
import com.mideto.group.bean.http.GroupSetDestinationRequest
import com.mideto.group.bean.http.GroupSetDestinationResponse
import com.mideto.group.bean.http.GroupSetNameRequest
import com.mideto.group.bean.http.GroupSetNameResponse
import com.mideto.group.bean.http.GroupSetParamsRequest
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
import com.mideto.group.callback.Error
import com.mideto.group.callback.GlobalErrorCallback
import com.mideto.group.callback.ResponseCallback
import com.mideto.http.data.ApiService
import com.mideto.http.data.ResponseTips
import com.mideto.http.data.interceptor.GroupInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetrofitHttp : BaseHttp {

    companion object {
        private const val TAG = "RetrofitHttp"
    }

    /**
     * Set only by setOption; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var option: GroupOptions
    /**
     * Optional; when it is null, global error codes still reach the per-call callback but go no
     * further.
     */
    private var mGlobalErrorCallback: GlobalErrorCallback? = null

    @SuppressLint("RestrictedApi")
    private fun createService(): GroupService {
        return ApiService.create(option.baseUrl, GroupService::class.java)
    }

    override fun setOption(option: GroupOptions) {
        this.option = option
        // These are written on GroupInterceptor itself rather than on this instance, so the values
        // are shared, and the last setOption call determines them.
        GroupInterceptor.baseUrl = option.baseUrl
        GroupInterceptor.project = option.project
    }

    override fun setLoginResponse(response: LoginResponse?) {
        // Null blanks both token and user id; otherwise the numeric user id is stored as its
        // decimal string, for example 42 becomes "42".
        if (response == null) {
            GroupInterceptor.token = ""
            GroupInterceptor.userId = ""
        } else {
            GroupInterceptor.token = response.token
            GroupInterceptor.userId = response.user.userId.toString()
        }
    }

    override fun setGlobalErrorCallback(callback: GlobalErrorCallback?) {
        mGlobalErrorCallback = callback
    }

    override fun login(request: LoginRequest, callback: ResponseCallback<LoginResponse>) {
        // The project always comes from the options and overwrites whatever the caller put in the
        // request.
        request.appProject = option.project
        createService().login(GroupService.Context(request)).enqueue(CallbackInner(callback))
    }

    override fun logout(callback: ResponseCallback<LogoutResponse>) {
        createService().logout().enqueue(CallbackInner(callback))
    }

    override fun roomList(callback: ResponseCallback<GroupListResponse>) {
        createService().roomList().enqueue(CallbackInner(callback))
    }

    override fun roomInfo(id: Long, callback: ResponseCallback<GroupInfoResponse>) {
        createService().roomInfo(id).enqueue(CallbackInner(callback))
    }

    override fun roomPrepare(id: Long, request: GroupIntoRequest, callback: ResponseCallback<GroupIntoResponse>) {
        createService().roomPrepare(id, GroupService.Context(request)).enqueue(CallbackInner(callback))
    }

    override fun roomJoin(id: Long, request: GroupJoinRequest, callback: ResponseCallback<GroupJoinResponse>) {
        createService().roomJoin(id, GroupService.Context(request)).enqueue(CallbackInner(callback))
    }

    override fun roomWsInfoPrepare(id: Long, callback: ResponseCallback<GroupWsInfoResponse>) {
        createService().roomWsInfoPrepare(id).enqueue(CallbackInner(callback))
    }

    override fun roomCreate(request: GroupCreateRequest, callback: ResponseCallback<GroupCreateResponse>) {
        createService().roomCreate(GroupService.Context(request)).enqueue(CallbackInner(callback))
    }

    override fun roomLeave(id: Long, callback: ResponseCallback<GroupLeaveResponse>) {
        createService().roomLeave(id).enqueue(CallbackInner(callback))
    }

    override fun roomUserList(id: Long, callback: ResponseCallback<UserListResponse>) {
        createService().roomUserList(id).enqueue(CallbackInner(callback))
    }

    override fun getUserSetting(id: Long, callback: ResponseCallback<GroupUser>) {
        createService().getUserSetting(GroupService.Context(null)).enqueue(CallbackInner(callback))
    }

    override fun setUserSetting(request: SetUserSettingRequest, callback: ResponseCallback<UserSettingResponse>) {
        createService().setUserSetting(GroupService.Context(request)).enqueue(CallbackInner(callback))
    }

    override fun roomParams(id: Long, params: String, callback: ResponseCallback<GroupSetParamsResponse>) {
        createService().roomParams(id, GroupService.Context(GroupSetParamsRequest(params))).enqueue(CallbackInner(callback))
    }

    override fun roomSetName(id: Long, name: String, callback: ResponseCallback<GroupSetNameResponse>) {
        createService().roomSetName(id, GroupService.Context(GroupSetNameRequest(name))).enqueue(CallbackInner(callback))
    }

    override fun roomSetPassword(id: Long, request: GroupSetPasswordRequest, callback: ResponseCallback<GroupSetPasswordResponse>) {
        createService().roomSetPassword(id, GroupService.Context(request)).enqueue(CallbackInner(callback))
    }

    override fun roomSetDestination(id: Long, destination: GroupDestination?, callback: ResponseCallback<GroupSetDestinationResponse>) {
        // A null destination is sent as an empty string; otherwise toRequestJsonString supplies
        // the field's text.
        createService().roomSetDestination(id, GroupService.Context(GroupSetDestinationRequest(destination?.toRequestJsonString() ?: ""))).enqueue(CallbackInner(callback))
    }

    override fun changeLocationSharing(request: LocationSharingRequest, callback: ResponseCallback<LocationSharingResponse>) {
        createService().changeLocationSharing(GroupService.Context(request)).enqueue(CallbackInner(callback))
    }

    /**
     * Inner, so it can read option.application and mGlobalErrorCallback of the enclosing instance.
     * Each finished request produces exactly one _onResponse or _onFailure on the wrapped
     * callback.
     */
    inner class CallbackInner<T>(private val callback: ResponseCallback<T>) : Callback<OkResponse<T>> {
        override fun onFailure(call: Call<OkResponse<T>>, t: Throwable) {
            // Transport failures such as no connection, a timeout or an unparsable body are logged
            // and passed to the optional ResponseTips hook. They are then reported with the fixed
            // code -20003 and no message.
            LogUtil.stack(TAG, t)
            ResponseTips.showTips?.invoke(t)
            callback._onFailure(ErrorResponse(-20003, null))
        }

        override fun onResponse(call: Call<OkResponse<T>>, response: Response<OkResponse<T>>) {
            // Retrofit returns a null body for non-2xx replies, so a null here leads to the HTTP
            // status branch below.
            val body = response.body()
            body?.let {
                if (it.success()) {
                    callback._onResponse(it.context)
                } else {
                    // A localized message for the code takes priority, and the server's own
                    // message is the fallback; for example, a code that Error does not know keeps
                    // it.message.
                    val msg = Error.getMessage(option.application, it.code) ?: it.message
                    val errorResponse = ErrorResponse(it.code, msg)
                    callback._onFailure(errorResponse)
                    // The per-call failure is delivered first; codes in GLOBAL_ERROR_CODE_LIST
                    // then also go to the global handler, so app-wide reactions happen after the
                    // caller's own.
                    if (GlobalErrorCallback.GLOBAL_ERROR_CODE_LIST.contains(it.code)) {
                        mGlobalErrorCallback?._onGlobalError(errorResponse)
                    }
                }
            } ?: let {
                // Reports the HTTP status code and reason phrase from the raw OkHttp response, for
                // example 500 with its status text.
                response.raw().let { raw ->
                    callback._onFailure(ErrorResponse(raw.code, raw.message))
                }
            }
        }
    }

}
