/*
 * Builds and caches one Retrofit for track data from RetrofitManager's instance, wrapping its
 * first converter factory so that ApiResponse<String> bodies use ApiResponseConverter.
 */
package com.mideto.map.sdk.db.request

import com.mideto.http.data.ApiResponse
import com.mideto.http.data.RetrofitManager
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Once set, this is returned unchanged, so the url passed to any later call has no effect.
 */
var retrofit: Retrofit? = null
fun getTrackDataRetrofit(url: String): Retrofit {
    if (retrofit == null) {
        val builder = RetrofitManager.get(url).newBuilder()
        // Index 0 requires at least one factory; the original is kept for types that don't match.
        val originalFactory: Converter.Factory = builder.converterFactories()[0]
        // ApiResponse<String> bodies go through ApiResponseConverter, everything else through the original factory
        builder.converterFactories()[0] = object : Converter.Factory() {
            override fun responseBodyConverter(
                type: Type, annotations: Array<Annotation>, retrofit: Retrofit
            ): Converter<ResponseBody, *>? {
                // Only this exact parameterized type matches, so PostUpdateApi's ApiResponse<Void>
                // goes to the original factory.
                return if (type == object : TypeToken<ApiResponse<String>>() {}.type) {
                    ApiResponseConverter()
                } else {
                    originalFactory.responseBodyConverter(type, annotations, retrofit)
                }
            }
        }
        retrofit = builder.build()
    }
    return retrofit!!
}
