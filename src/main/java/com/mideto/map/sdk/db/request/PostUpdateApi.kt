/*
 * Retrofit endpoint that posts form field postData to {type}/update, with type filling the path,
 * and parses replies as ApiResponse<Void>.
 */
package com.mideto.map.sdk.db.request

import com.mideto.http.data.ApiResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface PostUpdateApi {
    @FormUrlEncoded
    @POST("{type}/update")
    fun postUpdate(@Path("type") type: String, @Field("postData") post: String): Call<ApiResponse<Void>>
}
