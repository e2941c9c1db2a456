/*
 * Retrofit converter that parses a response body with ApiResponseAdapter and rejects bodies with
 * anything after the first JSON object. It closes the body whether parsing succeeds or throws.
 */
package com.mideto.map.sdk.db.request

import com.mideto.http.data.ApiResponse
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.IOException

internal class ApiResponseConverter : Converter<ResponseBody, Any?> {
    val gson: Gson
    val adapter: TypeAdapter<*>

    init {
        // This Gson is used only to create the JsonReader, with default reader settings.
        gson = Gson()
        adapter = ApiResponseAdapter()
    }

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): Any? {
        return readResponse(value)
    }

    @Throws(IOException::class)
    fun readResponse(body: ResponseBody?): ApiResponse<*>? {
        if (body == null) {
            return null
        }

        val reader = gson.newJsonReader(body.charStream())
        try {
            val bean = adapter.read(reader)
            // Trailing content, such as a second object, leaves a token other than END_DOCUMENT,
            // so the call fails instead of ignoring it.
            if (reader.peek() == JsonToken.END_DOCUMENT) {
                return bean as ApiResponse<*>?
            }
            throw JsonIOException("JSON document was not fully consumed.")
        } finally {
            body.close()
        }
    }
}
