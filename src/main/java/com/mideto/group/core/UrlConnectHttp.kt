/*
 * Implements BaseHttp by mapping each endpoint method to a path, an optional request body and a
 * response class, and passing all of them through send. setOption must be called before any
 * endpoint, since option supplies the base URL, the project header and the application used for
 * error messages. setLoginResponse fills the token and user id headers. send unwraps the server's
 * OkResponse envelope and reports through the ResponseCallback on its background thread, also
 * notifying the global error callback for listed codes.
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
import com.mideto.group.callback.Error
import com.mideto.group.callback.ResponseCallback
import com.google.gson.reflect.TypeToken
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.OkResponse
import com.mideto.group.bean.http.GroupSetDestinationRequest
import com.mideto.group.bean.http.GroupSetNameRequest
import com.mideto.group.bean.http.GroupSetParamsRequest
import com.mideto.http.data.ResponseTips
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * The group server's REST interface over HttpURLConnection, for where Retrofit can't be had: the
 * same paths and JSON as RetrofitHttp's GroupService, sent in plain JSON with the token, user and
 * project headers, one request at a time off the calling thread.
 */
class UrlConnectHttp : BaseHttp {
    companion object {
        private const val TAG = "UrlConnectHttp"
    }

    /**
     * lateinit: login and send read it, so calling an endpoint before setOption throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var option: GroupOptions
    /**
     * While null, global error codes reach only the per-request callback.
     */
    private var mGlobalErrorCallback: GlobalErrorCallback? = null
    /**
     * Token and userId stay empty until setLoginResponse and are sent as empty headers until then;
     * they are read when a queued request runs, not when it is queued.
     */
    private var token = ""
    private var userId = ""
    private val gson = com.mideto.http.data.RetrofitManager.GSON
    /**
     * One worker thread runs requests in submission order, so a slow request can delay later ones
     * by up to both timeouts; callbacks run on this thread, not the main thread.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * A null response clears both headers; the user id becomes its decimal text, so 42L is sent as
     * "42".
     */
    override fun setLoginResponse(loginResponse: LoginResponse?) {
        token = loginResponse?.token ?: ""
        userId = loginResponse?.user?.userId?.toString() ?: ""
    }

    override fun setGlobalErrorCallback(globalErrorCallback: GlobalErrorCallback?) {
        mGlobalErrorCallback = globalErrorCallback
    }

    override fun setOption(option: GroupOptions) {
        this.option = option
    }

    /**
     * Overwrites any appProject already on the request with the configured project before sending.
     */
    override fun login(request: LoginRequest, callback: ResponseCallback<LoginResponse>) {
        request.appProject = option.project
        send("user/login", request, LoginResponse::class.java, callback)
    }

    override fun logout(callback: ResponseCallback<LogoutResponse>) {
        // POST with a null context, since the server identifies the user from the token header.
        send("user/logout", null, LogoutResponse::class.java, callback)
    }

    override fun setUserSetting(request: SetUserSettingRequest, callback: ResponseCallback<UserSettingResponse>) {
        send("user/setting", request, UserSettingResponse::class.java, callback)
    }

    override fun getUserSetting(id: Long, callback: ResponseCallback<GroupUser>) {
        send("user/setting/get", null, GroupUser::class.java, callback)
    }

    override fun roomList(callback: ResponseCallback<GroupListResponse>) {
        // GET requests send no body; only POST writes one in send.
        send("room/list", null, GroupListResponse::class.java, callback, "GET")
    }

    override fun roomInfo(id: Long, callback: ResponseCallback<GroupInfoResponse>) {
        // The id goes into the path, so id 7 calls "room/7".
        send("room/$id", null, GroupInfoResponse::class.java, callback, "GET")
    }

    override fun roomCreate(request: GroupCreateRequest, callback: ResponseCallback<GroupCreateResponse>) {
        send("room/create", request, GroupCreateResponse::class.java, callback)
    }

    override fun roomJoin(id: Long, request: GroupJoinRequest, callback: ResponseCallback<GroupJoinResponse>) {
        send("room/$id/join", request, GroupJoinResponse::class.java, callback)
    }

    override fun roomLeave(id: Long, callback: ResponseCallback<GroupLeaveResponse>) {
        send("room/$id/leave", null, GroupLeaveResponse::class.java, callback)
    }

    override fun roomSetName(id: Long, name: String, callback: ResponseCallback<GroupSetNameResponse>) {
        send("room/$id/name", GroupSetNameRequest(name), GroupSetNameResponse::class.java, callback)
    }

    override fun roomSetPassword(id: Long, request: GroupSetPasswordRequest, callback: ResponseCallback<GroupSetPasswordResponse>) {
        send("room/$id/password", request, GroupSetPasswordResponse::class.java, callback)
    }

    override fun roomSetDestination(id: Long, destination: GroupDestination?, callback: ResponseCallback<GroupSetDestinationResponse>) {
        // A null destination is sent as an empty string.
        val request = GroupSetDestinationRequest(destination?.toRequestJsonString() ?: "")
        send("room/$id/destination", request, GroupSetDestinationResponse::class.java, callback)
    }

    override fun roomParams(id: Long, params: String, callback: ResponseCallback<GroupSetParamsResponse>) {
        send("room/$id/params", GroupSetParamsRequest(params), GroupSetParamsResponse::class.java, callback)
    }

    override fun changeLocationSharing(request: LocationSharingRequest, callback: ResponseCallback<LocationSharingResponse>) {
        send("user/location-sharing", request, LocationSharingResponse::class.java, callback)
    }

    override fun roomUserList(id: Long, callback: ResponseCallback<UserListResponse>) {
        send("room/$id/users", null, UserListResponse::class.java, callback, "GET")
    }

    override fun roomPrepare(id: Long, request: GroupIntoRequest, callback: ResponseCallback<GroupIntoResponse>) {
        send("room/$id/prepare", request, GroupIntoResponse::class.java, callback)
    }

    override fun roomWsInfoPrepare(id: Long, callback: ResponseCallback<GroupWsInfoResponse>) {
        send("room/$id/ws", null, GroupWsInfoResponse::class.java, callback, "GET")
    }

    /** Sends {"context": request} (POST) or nothing (GET) and hands the answer's context on. */
    private fun <T> send(path: String, request: Any?, type: Class<T>, callback: ResponseCallback<T>, method: String = "POST") {
        // Built on the caller's thread before queuing, so a malformed base URL throws to the
        // caller rather than reaching the callback. trimEnd keeps exactly one slash at the join:
        // "x/api//" plus "room/7" gives "x/api/room/7".
        val url = URL(option.baseUrl.trimEnd('/') + "/" + path)
        executor.execute {
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.requestMethod = method
                // Each timeout is ten seconds; exceeding either throws and ends in the catch
                // below.
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.setRequestProperty(com.mideto.http.data.interceptor.GroupInterceptor.XTOKEN, token)
                connection.setRequestProperty(com.mideto.http.data.interceptor.GroupInterceptor.XUSERID, userId)
                connection.setRequestProperty(com.mideto.http.data.interceptor.GroupInterceptor.XPROJECT, option.project)
                // Only POST writes a body, wrapped as {"context": request}; toByteArray encodes
                // UTF-8, which matches the charset in Content-Type.
                if (method == "POST") {
                    connection.doOutput = true
                    connection.outputStream.use { it.write(gson.toJson(mapOf("context" to request)).toByteArray()) }
                }
                // Reading responseCode sends the request and waits for the status line.
                val code = connection.responseCode
                // A non-2xx status fails with the HTTP code and reason phrase, without reading the
                // body or consulting the global error callback.
                if (code !in 200..299) {
                    callback._onFailure(ErrorResponse(code, connection.responseMessage))
                    return@execute
                }
                val text = connection.inputStream.bufferedReader().use { it.readText() }
                // The envelope type is parameterized with the endpoint's class, so Gson builds
                // context as that type; roomInfo, for example, parses
                // OkResponse<GroupInfoResponse>.
                val answer: OkResponse<T> = gson.fromJson(text, TypeToken.getParameterized(OkResponse::class.java, type).type)
                if (answer.success()) {
                    callback._onResponse(answer.context)
                } else {
                    // Prefers the localized message Error has for the code and falls back to the
                    // server's message when it has none.
                    val error = ErrorResponse(answer.code, Error.getMessage(option.application, answer.code) ?: answer.message)
                    callback._onFailure(error)
                    // The request's callback always gets the failure first; the global callback is
                    // also told only for codes in GLOBAL_ERROR_CODE_LIST.
                    if (GlobalErrorCallback.GLOBAL_ERROR_CODE_LIST.contains(answer.code)) {
                        mGlobalErrorCallback?._onGlobalError(error)
                    }
                }
            } catch (e: Exception) {
                // Network, timeout and parse exceptions are logged, shown through the tips hook
                // when one is set, and reported as code -20003 with no message.
                LogUtil.stack(TAG, e)
                ResponseTips.showTips?.invoke(e)
                callback._onFailure(ErrorResponse(-20003, null))
            } finally {
                // Runs on every path, including the early return after a bad status.
                connection.disconnect()
            }
        }
    }
}
