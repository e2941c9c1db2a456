/*
 * Serves as a facade for the group feature, wrapping an HTTP client, an in-memory cache and a
 * WebSocket. HTTP requests are forwarded to the client after argument and option checks, while
 * connect, disconnect, online members, location reports and the listen callback go to the
 * WebSocket. setOption must run before the checked requests: it stores the options, gives the
 * Application to MemoryCache, configures the client and socket, installs the inner global error
 * callback and seeds the client with the cached login. Login state is held in both MemoryCache and
 * the HTTP client, and setLoginResponse, a successful logout and error 1015 update both together.
 */
package com.mideto.group.core

import android.annotation.SuppressLint
import android.location.Location

import androidx.core.util.Preconditions

import app.config.GroupOptions

import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.GroupDestination
import com.mideto.group.bean.GroupUser
import com.mideto.group.bean.WsConnParams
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
import com.mideto.group.bean.socket.GroupConnectResponse
import com.mideto.group.bean.socket.OnlineMembersResponse
import com.mideto.group.bean.socket.ReportLocationResponse
import com.mideto.group.callback.GlobalErrorCallback
import com.mideto.group.callback.ListenCallback
import com.mideto.group.callback.ResponseCallback
import com.mideto.group.core.socket.WebSocket

/**
 * Suppresses the RestrictedApi lint that the androidx Preconditions calls throughout the class
 * would otherwise raise.
 */
@SuppressLint("RestrictedApi")
class GroupManagerImpl : BaseHttp {
    /**
     * Chosen once in init; every BaseHttp request on this class ends up here.
     */
    private val mHttp: BaseHttp
    /**
     * Installed on mHttp in setOption; it clears login state on code 1015 and then relays the
     * error to the caller's callback.
     */
    private val mInnerGlobalErrorCallback: GlobalErrorCallback
    private val mMemoryCache: MemoryCache
    private val mWebSocket: WebSocket
    /**
     * Caller-supplied receiver for global errors; while null, errors stop at the inner callback.
     */
    private var mGlobalErrorCallback: GlobalErrorCallback? = null
    /**
     * Assigned only by setOption; reading it before then throws
     * UninitializedPropertyAccessException, which is what makes the option checks reject early
     * calls.
     */
    private lateinit var option: GroupOptions

    /**
     * mInnerGlobalErrorCallback is built before mMemoryCache and mHttp are assigned, which works
     * because its body reads them only when an error is later reported.
     */
    init {
        mInnerGlobalErrorCallback = object : GlobalErrorCallback() {
            override fun onGlobalError(error: ErrorResponse) {
                // error 1015 drops the stored login
                if (error.code == 1015) {
                    // Both copies of the login are cleared so the cache and the HTTP client agree.
                    mMemoryCache.setLoginResponse(null)
                    mHttp.setLoginResponse(null)
                }
                // Without a registered callback the error is consumed here, after any 1015 cleanup
                // has already happened.
                val globalErrorCallback = mGlobalErrorCallback ?: return
                globalErrorCallback._onGlobalError(error)
            }
        }
        mMemoryCache = MemoryCache()
        // fall back to UrlConnectHttp when RetrofitHttp can't be created
        mHttp = try {
            RetrofitHttp()
        } catch (e: Exception) {
            UrlConnectHttp()
        }
        // The socket is handed the same MemoryCache instance that holds the login state managed
        // here.
        mWebSocket = WebSocket(mMemoryCache)
    }

    override fun changeLocationSharing(
        request: LocationSharingRequest,
        callback: ResponseCallback<LocationSharingResponse>
    ) {
        // Touching option throws if setOption has not run, so the request is refused before it
        // reaches mHttp.
        Preconditions.checkNotNull(option)
        Preconditions.checkNotNull(request)
        mHttp.changeLocationSharing(request, callback)
    }

    /**
     * Returns the MemoryCache copy, which setLoginResponse, a successful logout and a 1015 error
     * overwrite.
     */
    internal fun getLoginResponse(): LoginResponse? {
        return mMemoryCache.getLoginResponse()
    }

    fun getOnlineMembers(
        id: Long,
        callback: ResponseCallback<OnlineMembersResponse>
    ) {
        mWebSocket.getOnlineMembers(id, callback)
    }

    override fun getUserSetting(id: Long, callback: ResponseCallback<GroupUser>) {
        Preconditions.checkNotNull(option)
        mHttp.getUserSetting(id, callback)
    }

    fun groupConnect(
        groupId: Long,
        wsConnParams: WsConnParams,
        callback: ResponseCallback<GroupConnectResponse>
    ) {
        Preconditions.checkNotNull(wsConnParams)
        Preconditions.checkNotNull(callback)
        mWebSocket.groupConnect(groupId, wsConnParams, callback)
    }

    fun groupDisconnect() {
        mWebSocket.groupDisconnect()
    }

    /**
     * Asks the socket on every read; nothing is cached here.
     */
    val isGroupConnected: Boolean
        get() = mWebSocket.isConnected()

    override fun login(
        request: LoginRequest,
        callback: ResponseCallback<LoginResponse>
    ) {
        Preconditions.checkNotNull(option)
        Preconditions.checkNotNull(request)
        mHttp.login(request, callback)
    }

    /**
     * Wraps the caller's callback so that a successful logout clears the login in both cache and
     * HTTP client first; a failure leaves the login untouched.
     */
    override fun logout(callback: ResponseCallback<LogoutResponse>) {
        Preconditions.checkNotNull(option)
        mHttp.logout(object : ResponseCallback<LogoutResponse>() {
            override fun onFailure(error: ErrorResponse) {
                // The underscore methods are used for the hand-off so that a ResponseUiCallback
                // passed by the caller still switches to the UI thread.
                callback._onFailure(error)
            }

            override fun onResponse(response: LogoutResponse?) {
                // Clearing before callback._onResponse means the caller already sees no login when
                // notified.
                this@GroupManagerImpl.setLoginResponse(null)
                callback._onResponse(response)
            }
        })
    }

    /**
     * Releases only the socket; the HTTP client and the cache keep their state.
     */
    fun release() {
        mWebSocket.release()
    }

    fun reportLocation(
        location: Location,
        callback: ResponseCallback<ReportLocationResponse>?
    ) {
        // callback may be null here, unlike the other socket calls.
        mWebSocket.reportLocation(location, callback)
    }

    override fun roomCreate(
        request: GroupCreateRequest,
        callback: ResponseCallback<GroupCreateResponse>
    ) {
        Preconditions.checkNotNull(option)
        Preconditions.checkNotNull(request)
        mHttp.roomCreate(request, callback)
    }

    override fun roomInfo(id: Long, callback: ResponseCallback<GroupInfoResponse>) {
        Preconditions.checkNotNull(option)
        mHttp.roomInfo(id, callback)
    }

    override fun roomJoin(
        id: Long,
        request: GroupJoinRequest,
        callback: ResponseCallback<GroupJoinResponse>
    ) {
        Preconditions.checkNotNull(option)
        Preconditions.checkNotNull(request)
        mHttp.roomJoin(id, request, callback)
    }

    override fun roomLeave(id: Long, callback: ResponseCallback<GroupLeaveResponse>) {
        mHttp.roomLeave(id, callback)
    }

    override fun roomList(callback: ResponseCallback<GroupListResponse>) {
        Preconditions.checkNotNull(option)
        mHttp.roomList(callback)
    }

    override fun roomParams(
        id: Long,
        params: String,
        callback: ResponseCallback<GroupSetParamsResponse>
    ) {
        Preconditions.checkNotNull(option)
        mHttp.roomParams(id, params, callback)
    }

    override fun roomPrepare(
        id: Long,
        request: GroupIntoRequest,
        callback: ResponseCallback<GroupIntoResponse>
    ) {
        Preconditions.checkNotNull(option)
        Preconditions.checkNotNull(request)
        mHttp.roomPrepare(id, request, callback)
    }

    override fun roomSetDestination(
        id: Long, destination: GroupDestination?,
        callback: ResponseCallback<GroupSetDestinationResponse>
    ) {
        mHttp.roomSetDestination(id, destination, callback)
    }

    override fun roomSetName(
        id: Long, name: String,
        callback: ResponseCallback<GroupSetNameResponse>
    ) {
        mHttp.roomSetName(id, name, callback)
    }

    override fun roomSetPassword(
        id: Long,
        request: GroupSetPasswordRequest,
        callback: ResponseCallback<GroupSetPasswordResponse>
    ) {
        Preconditions.checkNotNull(request)
        mHttp.roomSetPassword(id, request, callback)
    }

    override fun roomUserList(id: Long, callback: ResponseCallback<UserListResponse>) {
        Preconditions.checkNotNull(option)
        mHttp.roomUserList(id, callback)
    }

    override fun roomWsInfoPrepare(
        id: Long,
        callback: ResponseCallback<GroupWsInfoResponse>
    ) {
        Preconditions.checkNotNull(option)
        mHttp.roomWsInfoPrepare(id, callback)
    }

    /**
     * Only stores the callback; mHttp keeps mInnerGlobalErrorCallback, which relays to whatever is
     * stored here.
     */
    override fun setGlobalErrorCallback(callback: GlobalErrorCallback?) {
        mGlobalErrorCallback = callback
    }

    fun setListenCallback(callback: ListenCallback?) {
        mWebSocket.setListenCallback(callback)
    }

    /**
     * Keeps the cached and HTTP-client copies of the login in step; null clears both.
     */
    override fun setLoginResponse(response: LoginResponse?) {
        mMemoryCache.setLoginResponse(response)
        mHttp.setLoginResponse(response)
    }

    /**
     * The Application is given to the cache before the cached login is read and pushed to mHttp in
     * the last step, and calling this again re-applies the whole sequence with the new options.
     */
    override fun setOption(option: GroupOptions) {
        Preconditions.checkNotNull(option)
        this.option = option
        mMemoryCache.setApplication(option.application)
        mHttp.setOption(option)
        mWebSocket.setOption(option)
        mHttp.setGlobalErrorCallback(mInnerGlobalErrorCallback)
        mHttp.setLoginResponse(mMemoryCache.getLoginResponse())
    }

    override fun setUserSetting(
        request: SetUserSettingRequest,
        callback: ResponseCallback<UserSettingResponse>
    ) {
        Preconditions.checkNotNull(option)
        Preconditions.checkNotNull(request)
        // A roomId of 0 is treated as unset: with a connected socket in room 42, a request
        // carrying 0 is changed in place and sent with 42; when disconnected, 0 is sent as is.
        if (request.roomId == 0L && mWebSocket.isConnected()) {
            request.roomId = mWebSocket.roomId()
        }
        mHttp.setUserSetting(request, callback)
    }
}
