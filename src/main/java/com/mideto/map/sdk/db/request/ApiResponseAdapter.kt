/*
 * Gson adapter that builds an ApiResponse from one JSON object by reading its code, message and
 * context keys in any order and skipping all other keys. The context is kept as raw JSON text, so
 * callers get a String payload whatever shape the server sent.
 */
package com.mideto.map.sdk.db.request

import com.mideto.http.data.ApiResponse
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

@Suppress("DEPRECATION")
internal class ApiResponseAdapter : TypeAdapter<ApiResponse<*>?>() {
    override fun write(writer: JsonWriter, bean: ApiResponse<*>?) {
        writeResponse(writer, bean)
    }

    fun writeResponse(writer: JsonWriter?, bean: ApiResponse<*>?) {}

    @Throws(IOException::class)
    override fun read(reader: JsonReader?): ApiResponse<*>? {
        // This stays null when context is missing or holds JSON null; code and message keep 0 and
        // "" when absent.
        var contextValue: String? = null
        var code = 0
        var message = ""
        if (reader == null) return null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "code" -> {
                    code = reader.nextInt()
                }

                "message" -> {
                    message = reader.nextString()
                }

                "context" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                    } else {
                        // Any value is re-serialized compactly, so an object such as { "a": 1 }
                        // becomes the string {"a":1}.
                        contextValue = JsonParser.parseReader(reader).toString()
                    }
                }

                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return ApiResponse(
            code,
            message,
            contextValue,
        )
    }
}
