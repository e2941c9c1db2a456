package service

import com.mideto.http.data.ApiRequest
import com.mideto.http.data.ApiResponse
import model.DeviceRightsBody
import model.LoginBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The map server's device actions; the action's name travels in the request.
 */
interface DeviceApi {
    @POST("device")
    fun login(@Body request: ApiRequest<LoginBody>): Call<ApiResponse<LoginBody>>

    @POST("device")
    fun registerLog(@Body request: ApiRequest<LoginBody>): Call<ApiResponse<Void>>

    @POST("device")
    fun deviceRight(@Body request: ApiRequest<DeviceRightsBody>): Call<ApiResponse<DeviceRightsBody>>
}
