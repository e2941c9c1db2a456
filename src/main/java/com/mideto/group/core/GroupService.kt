/*
 * Declares the group server's calls for Retrofit: user login, logout and settings, location
 * sharing, and rooms that are listed, created, read, entered, joined, left and edited by id. Each
 * method only returns a Call, so nothing is sent until the caller executes or enqueues it. Paths
 * are relative and resolve against the base URL of the Retrofit that creates the service. A room's
 * id goes into the path, and request objects go in the body wrapped in Context.
 */
package com.mideto.group.core

import com.mideto.group.bean.GroupUser
import com.mideto.group.bean.OkResponse
import com.mideto.group.bean.http.GroupCreateRequest
import com.mideto.group.bean.http.GroupIntoRequest
import com.mideto.group.bean.http.GroupJoinRequest
import com.mideto.group.bean.http.GroupSetDestinationRequest
import com.mideto.group.bean.http.GroupSetNameRequest
import com.mideto.group.bean.http.GroupSetParamsRequest
import com.mideto.group.bean.http.GroupSetPasswordRequest
import com.mideto.group.bean.http.LocationSharingRequest
import com.mideto.group.bean.http.LoginRequest
import com.mideto.group.bean.http.SetUserSettingRequest
import com.mideto.group.bean.http.GroupCreateResponse
import com.mideto.group.bean.http.GroupInfoResponse
import com.mideto.group.bean.http.GroupIntoResponse
import com.mideto.group.bean.http.GroupJoinResponse
import com.mideto.group.bean.http.GroupLeaveResponse
import com.mideto.group.bean.http.GroupListResponse
import com.mideto.group.bean.http.GroupSetDestinationResponse
import com.mideto.group.bean.http.GroupSetNameResponse
import com.mideto.group.bean.http.GroupSetParamsResponse
import com.mideto.group.bean.http.GroupSetPasswordResponse
import com.mideto.group.bean.http.GroupWsInfoResponse
import com.mideto.group.bean.http.LocationSharingResponse
import com.mideto.group.bean.http.LoginResponse
import com.mideto.group.bean.http.LogoutResponse
import com.mideto.group.bean.http.UserListResponse
import com.mideto.group.bean.http.UserSettingResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The group server's REST interface. A request body travels as {"context": request}; every answer
 * is an OkResponse {code, message, context}.
 */
interface GroupService {
    /**
     * With a Gson that keeps its default of skipping nulls, a null value serialises as an empty
     * object {} rather than carrying a context field.
     */
    class Context<T>(val context: T?)

    @POST("user/login")
    fun login(@Body body: Context<LoginRequest>): Call<OkResponse<LoginResponse>>

    @POST("user/logout")
    fun logout(): Call<OkResponse<LogoutResponse>>

    /**
     * Fetching settings is a POST with a body, and the answer's context is a GroupUser; the body's
     * type is Any, so any object or Context(null) can be passed.
     */
    @POST("user/setting/get")
    fun getUserSetting(@Body body: Context<Any>): Call<OkResponse<GroupUser>>

    @POST("user/setting")
    fun setUserSetting(@Body body: Context<SetUserSettingRequest>): Call<OkResponse<UserSettingResponse>>

    @POST("user/location-sharing")
    fun changeLocationSharing(@Body body: Context<LocationSharingRequest>): Call<OkResponse<LocationSharingResponse>>

    @GET("room/list")
    fun roomList(): Call<OkResponse<GroupListResponse>>

    @POST("room/create")
    fun roomCreate(@Body body: Context<GroupCreateRequest>): Call<OkResponse<GroupCreateResponse>>

    @GET("room/{id}")
    fun roomInfo(@Path("id") id: Long): Call<OkResponse<GroupInfoResponse>>

    /**
     * GroupIntoResponse declares no properties, so success shows only through the OkResponse code.
     */
    @POST("room/{id}/prepare")
    fun roomPrepare(@Path("id") id: Long, @Body body: Context<GroupIntoRequest>): Call<OkResponse<GroupIntoResponse>>

    @POST("room/{id}/join")
    fun roomJoin(@Path("id") id: Long, @Body body: Context<GroupJoinRequest>): Call<OkResponse<GroupJoinResponse>>

    /**
     * Only the path id is sent; there is no body, as with every GET here.
     */
    @GET("room/{id}/ws")
    fun roomWsInfoPrepare(@Path("id") id: Long): Call<OkResponse<GroupWsInfoResponse>>

    /**
     * A bodyless POST: the room is named by the path id alone, as in logout, which has no id
     * either.
     */
    @POST("room/{id}/leave")
    fun roomLeave(@Path("id") id: Long): Call<OkResponse<GroupLeaveResponse>>

    @GET("room/{id}/users")
    fun roomUserList(@Path("id") id: Long): Call<OkResponse<UserListResponse>>

    /**
     * The path id picks the room, and GroupSetParamsRequest carries the new values in the body.
     */
    @POST("room/{id}/params")
    fun roomParams(@Path("id") id: Long, @Body body: Context<GroupSetParamsRequest>): Call<OkResponse<GroupSetParamsResponse>>

    @POST("room/{id}/name")
    fun roomSetName(@Path("id") id: Long, @Body body: Context<GroupSetNameRequest>): Call<OkResponse<GroupSetNameResponse>>

    @POST("room/{id}/password")
    fun roomSetPassword(@Path("id") id: Long, @Body body: Context<GroupSetPasswordRequest>): Call<OkResponse<GroupSetPasswordResponse>>

    /**
     * Like the other room set calls, the response type declares no properties.
     */
    @POST("room/{id}/destination")
    fun roomSetDestination(@Path("id") id: Long, @Body body: Context<GroupSetDestinationRequest>): Call<OkResponse<GroupSetDestinationResponse>>
}
