/*
 * Declares the Retrofit calls for tracks, waypoints, likes, ratings, offline map updates and
 * login. Every call is a POST whose body is an ApiRequest wrapping a typed request, and whose
 * answer is an ApiResponse. createMapService builds the client from the companion's mTrackBaseUrl
 * as it stands at the moment of the call. Assigning that URL also copies it into
 * MidetoInterceptor.trackBaseUrl.
 */
package com.mideto.map.sdk.service

import com.mideto.http.data.ApiRequest
import com.mideto.http.data.ApiResponse
import com.mideto.http.data.ApiService
import com.mideto.http.data.interceptor.MidetoInterceptor
import com.mideto.map.sdk.entity.ExploreData
import com.mideto.map.sdk.entity.ExploreRequest
import com.mideto.map.sdk.entity.ExploreTrackData
import com.mideto.map.sdk.entity.LoginData
import com.mideto.map.sdk.entity.OfflineMapCheckUpdateRequest
import com.mideto.map.sdk.entity.OfflineMapCheckUpdateResponse
import com.mideto.map.sdk.entity.RateOrLikeRequest
import com.mideto.map.sdk.entity.TrackRequest
import com.mideto.map.sdk.entity.WayPointRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The base URL is read each time this runs, so only clients created after a URL change are given
 * the new value.
 */
fun createMapService(): MapService =
    ApiService.create(MapService.mTrackBaseUrl,MapService::class.java)

interface MapService {
    companion object {
        var mTrackBaseUrl = "https://track-api.example/"
            set(value) {
                MidetoInterceptor.trackBaseUrl = value
                field = value
            }
    }

    // Seven calls share this one path and differ only in the body type they send, so any
    // distinction the server makes lies in the body contents.
    @POST("/v1.0/user-track-and-way-point.json")
    fun getExplore(@Body data: ApiRequest<ExploreRequest>): Call<ApiResponse<ExploreData>>

    @POST("/v1.0/user-track-and-way-point.json")
    fun getExploreTrackInfo(@Body data: ApiRequest<TrackRequest>): Call<ApiResponse<ExploreTrackData>>

    @POST("/v1.0/user-track-and-way-point.json")
    fun getExplorePointInfo(@Body data: ApiRequest<WayPointRequest>): Call<ApiResponse<ExploreTrackData>>

    // The payload is typed Any, so no specific entity is mapped from the response.
    @POST("/v1.0/user-track-and-way-point.json")
    fun saveTrack(@Body data: ApiRequest<TrackRequest>): Call<ApiResponse<Any>>

    // like and rate send the same request type to the same path, so nothing in the declarations
    // tells them apart.
    @POST("/v1.0/user-track-and-way-point.json")
    fun like(@Body data: ApiRequest<RateOrLikeRequest>): Call<ApiResponse<ExploreTrackData>>

    @POST("/v1.0/user-track-and-way-point.json")
    fun rate(@Body data: ApiRequest<RateOrLikeRequest>): Call<ApiResponse<ExploreTrackData>>

    @POST("/v1.0/user-track-and-way-point.json")
    fun saveWayPoint(@Body data: ApiRequest<WayPointRequest>): Call<ApiResponse<Any>>

    @POST("/v1.0/check-for-update.json")
    fun checkUpdateOfflineMap(@Body data: ApiRequest<OfflineMapCheckUpdateRequest>): Call<ApiResponse<OfflineMapCheckUpdateResponse>>

    // login sends and receives the same LoginData type.
    @POST("/v1.0/login.json")
    fun login(@Body data: ApiRequest<LoginData>): Call<ApiResponse<LoginData>>
}
