/*
 * Provides helpers for signing interceptors: reading a request body as text, building encoded
 * client and device info, and a timestamped MD5 signature. imei must be set before a request is
 * intercepted, since both the signature and the device info include it. encryptType is fixed to
 * Base64 at construction, and the encoders switch on it.
 */
package app.http.signing

import app.api.CryptoType
import com.blankj.utilcode.util.AppUtils
import app.crypto.AesUtil
import crypto.EncodingChecker
import net.fennora.carman.utils.Base64Encoder
import net.fennora.carman.utils.GsonUtils
import net.fennora.carman.utils.MD5Utils
import okhttp3.Interceptor
import okhttp3.Request
import okio.Buffer
import java.net.URLDecoder
import java.nio.charset.Charset
import java.util.Locale

abstract class SignatureInterceptor : Interceptor {

    var imei: String = ""

    val encryptType: CryptoType = CryptoType.Base64

    private var aesKey: String = ""

    // Takes the text between "[" and the last character of the charset's string form, or the whole string
    private fun charsetName(charset: Charset): String {
        // Example: the string form "Name[UTF-8]" gives "UTF-8"; a form without a bracket, such as
        // "UTF-8", is returned as it is.
        val str = charset.toString()
        val index = str.indexOf("[", 0)
        if (index == -1) return str
        return str.substring(index + 1, str.length - 1)
    }

    /**
     * Serializes package name, version name, version code and empty build and channel fields to
     * JSON, then encodes that JSON; the order of the HashMap keys in the JSON is not fixed.
     */
    fun buildClientInfo(): String {
        val params = hashMapOf<String, Any>(
            KEY_PKG_NAME to AppUtils.getAppPackageName(),
            KEY_VERSION to AppUtils.getAppVersionName(),
            KEY_VERSION_CODE to AppUtils.getAppVersionCode(),
            KEY_BUILD to "",
            KEY_CHANNEL to ""
        )
        return when (encryptType) {
            CryptoType.Base64 -> Base64Encoder.encode(GsonUtils.toJson(params))
            CryptoType.AES -> AesUtil.aesEncryptByTag(aesKey, GsonUtils.toJson(params))
        }
    }

    fun buildDeviceInfo(): String? {
        try {
            val params = hashMapOf<String, Any?>(
                "imei" to imei
            )
            return when (encryptType) {
                CryptoType.Base64 -> Base64Encoder.encode(GsonUtils.toJson(params))
                CryptoType.AES -> AesUtil.aesEncryptByTag(aesKey, GsonUtils.toJson(params))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // Upper-case MD5 of token, imei, key, path and time in seconds, followed by that time
    fun buildSign(path: String, token: String, appKey: String): String {
        // Example: token "t", imei "i", an empty key, path "/p" and time 1000 hash "ti/p1000" and
        // return the upper-case hash, a comma and 1000, so the hashed time travels with the
        // signature.
        val timestamp = System.currentTimeMillis() / 1000
        val sign = MD5Utils.Md5(token + imei + appKey + path + timestamp).uppercase(Locale.getDefault())
        return "$sign,$timestamp"
    }

    fun readRequestBody(request: Request): String? {
        try {
            // Copies the body into an in-memory buffer to read it as text; a request without a
            // body yields null.
            val tempRequest = request.newBuilder().build()
            val requestBody = tempRequest.body ?: return null
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            var charset: Charset? = Charset.forName("UTF-8")
            val contentType = requestBody.contentType()
            if (contentType != null)
                // The content type's charset wins; UTF-8 is the fallback when there is no content
                // type or it names no charset.
                charset = contentType.charset(charset)
            var result = buffer.readString(charset!!)
            // Text that EncodingChecker judges URL-encoded is decoded with the body's charset, so
            // percent sequences become characters before the body is logged and encoded.
            if (EncodingChecker.isEncoded(result)) {
                result = URLDecoder.decode(result, charsetName(charset))
            }
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    companion object {
        const val KEY_PKG_NAME = "package_name"
        const val KEY_VERSION = "version_name"
        const val KEY_VERSION_CODE = "version_code"
        const val KEY_BUILD = "build_number"
        const val KEY_CHANNEL = "channel"
    }
}
