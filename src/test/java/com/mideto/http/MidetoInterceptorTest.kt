/*
 * Sends Retrofit requests through MidetoInterceptor to a recording HttpServer on loopback and
 * checks what arrived. With encodeType and token set, the body must arrive Base64-encoded, with
 * the token in X-TOKEN and an MD5 signature and time in X-SIGN. A request to another server while
 * trackBaseUrl is empty must arrive as plain JSON with no token. Each test restores the settings
 * it changed in its finally block.
 */
package com.mideto.http

import com.blankj.utilcode.util.SPUtils
import com.mideto.http.data.ApiRequest
import com.mideto.http.data.ApiResponse
import com.mideto.http.data.ApiService
import com.mideto.http.data.RetrofitManager
import com.mideto.http.data.interceptor.MidetoInterceptor
import com.sun.net.httpserver.HttpServer
import net.fennora.carman.utils.MD5Utils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import java.util.Locale

/** A map server request goes out encoded and signed. */
@RunWith(RobolectricTestRunner::class)
class MidetoInterceptorTest {
    interface TrackService {
        /**
         * This path is part of the signed string checked below.
         */
        @POST("/v1.0/track.json")
        fun send(@Body data: ApiRequest<Map<String, String>>): Call<ApiResponse<String>>
    }

    @Test
    fun requestBodyIsEncodedAndSigned() {
        val seen = HashMap<String, String>()
        val server = recordingServer(seen)
        try {
            RetrofitManager.init("http://127.0.0.1:${server.address.port}/")
            MidetoInterceptor.encodeType = "standard"
            MidetoInterceptor.token = "device-token"
            val response = ApiService.create(TrackService::class.java)
                .send(ApiRequest("upload", mapOf("name" to "ride"))).execute()
            assertEquals("done", response.body()!!.context)

            // Base64-decoding the recorded body gives the JSON, whose context.action_name holds
            // the ApiRequest's first argument.
            val body = JSONObject(String(Base64.getDecoder().decode(seen["BODY"])))
            assertEquals("upload", body.getJSONObject("context").getString("action_name"))
            assertEquals("device-token", seen["X-TOKEN"])
            // X-SIGN holds the signature and the time, separated by a comma.
            val (sign, time) = seen["X-SIGN"]!!.split(",")
            val imei = SPUtils.getInstance().getString(MidetoInterceptor.SP_IMEI)
            // The expected signature is the MD5 of token, IMEI, app key, request path and time,
            // joined in that order and upper-cased with Locale.ROOT so the default locale cannot
            // change it.
            assertEquals(MD5Utils.Md5("device-token${imei}${MidetoInterceptor.appKey}/v1.0/track.json$time").uppercase(Locale.ROOT), sign)
        } finally {
            server.stop(0)
            // the interceptor's settings are static: later tests talk to other servers
            MidetoInterceptor.encodeType = ""
            MidetoInterceptor.token = ""
        }
    }

    /** While the track server's address is unset, a request to another server goes out as it is. */
    @Test
    fun otherServersRequestPassesUnchanged() {
        val seen = HashMap<String, String>()
        val server = recordingServer(seen)
        try {
            RetrofitManager.init("https://map-api.example/")
            MidetoInterceptor.trackBaseUrl = ""
            MidetoInterceptor.token = "device-token"
            RetrofitManager.get("http://127.0.0.1:${server.address.port}/").create(TrackService::class.java)
                .send(ApiRequest("upload", mapOf("name" to "ride"))).execute()
            // The body is parsed as JSON directly, because it was not encoded.
            assertEquals("upload", JSONObject(seen["BODY"]!!).getJSONObject("context").getString("action_name"))
            assertEquals(null, seen["X-TOKEN"])
        } finally {
            server.stop(0)
            MidetoInterceptor.token = ""
        }
    }

    /** A server on loopback that keeps each request's headers and body in [seen] and answers "done". */
    private fun recordingServer(seen: MutableMap<String, String>): HttpServer {
        // Port 0 lets the system pick a free port, which the tests read back through
        // server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            exchange.requestHeaders.forEach { (name, values) -> seen[name.uppercase()] = values[0] }
            seen["BODY"] = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val answer = """{"code":0,"message":"ok","context":"done"}""".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        return server
    }
}
