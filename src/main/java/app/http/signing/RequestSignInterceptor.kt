/*
 * Rewrites outgoing requests to one API host before they are sent. The body is logged and
 * re-encoded as plain text, and signing, token, user, language, client and device headers are
 * added. Requests to other hosts, or whose URL contains the excluded substring, pass through
 * unchanged. Header values come from the SignatureInterceptor helpers.
 */
package app.http.signing

import app.api.CryptoType
import logging.PayloadLogger
import net.fennora.carman.common.base.AppContext
import app.crypto.AesUtil
import net.fennora.carman.utils.Base64Encoder
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class RequestSignInterceptor(pass: String) : SignatureInterceptor() {

    val password: String = pass

    private var userId: String = ""
    private var token: String = ""

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newBuilder = request.newBuilder()
        if (request.url.toString().contains("api-host.example") && !request.url.toString().contains("talkiesdk")) {
            // The signature covers the encoded path, not the full URL.
            val requestPath = request.url.encodedPath
            // Only requests with a readable body are re-encoded; post replaces the method with
            // POST, and a body that cannot be read is sent unchanged.
            readRequestBody(request)?.let {
                PayloadLogger.log(it)
                when (encryptType) {
                    CryptoType.Base64 -> newBuilder.post(
                        Base64Encoder.encode(it)
                            .toRequestBody(MEDIA_TYPE_TEXT_PLAIN.toMediaTypeOrNull())
                    )
                    CryptoType.AES -> newBuilder.post(
                        AesUtil.aesEncryptByTag(password, it)
                            .toRequestBody(MEDIA_TYPE_TEXT_PLAIN.toMediaTypeOrNull())
                    )
                }
            }
            newBuilder.addHeader(
                "X-SIGN", buildSign(
                    requestPath,
                    token,
                    ""
                )
            )
            newBuilder.addHeader("X-TOKEN", token)
            newBuilder.addHeader("", "android")
            newBuilder.addHeader("X-USERID", userId)
            newBuilder.addHeader(
                "X-LANGUAGE",
                AppContext.getApplication().resources.configuration.locale.toString()
            )
            newBuilder.addHeader(
                "X-CLIENT",
                buildClientInfo()
            )
            // The device header is left out when the device info cannot be built.
            buildDeviceInfo()?.let {
                newBuilder.addHeader("X-DEVICE", it)
            }
        }
        return chain.proceed(newBuilder.build())
    }

    companion object {
        private const val MEDIA_TYPE_TEXT_PLAIN = "text/plain; charset=utf-8"
    }
}
