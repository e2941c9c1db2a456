/*
 * Rewrites outgoing OkHttp requests aimed at the RetrofitManager base URL or at trackBaseUrl. The
 * body is read as text, encoded by the scheme named in encodeType and resent as a text/plain POST,
 * and signature, token, language, client and device headers are added; other requests pass through
 * untouched. The companion holds shared mutable state (the two tokens, project, trackBaseUrl and
 * encodeType). Every matched request reads it, so a change applies to the next call.
 * ApiResponseCallback clears the tokens when the server rejects them. Header values are rebuilt
 * per request, and the signature includes the current second.
 */
package com.mideto.http.data.interceptor

import android.annotation.SuppressLint
import android.text.TextUtils
import app.crypto.AesUtil
import crypto.EncodingChecker
import crypto.StandardEncoder
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.mideto.http.data.RetrofitManager
import com.mideto.http.data.interceptor.logging.Printer
import net.fennora.carman.utils.L
import net.fennora.carman.utils.MD5Utils
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.Charset
import java.util.HashMap
import java.util.Locale

class MidetoInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var originalRequest = chain.request()
        // The builder starts as a copy of the original request, so an unmatched URL is sent
        // exactly as it came in.
        val builder = originalRequest.newBuilder()
        val url: String = originalRequest.url.toString()
        // trackBaseUrl is only matched once it has been set, since an empty string matches
        // every URL.
        if (url.contains(RetrofitManager.getsBaseUrl()) || (MidetoInterceptor.Companion.trackBaseUrl.isNotEmpty() && originalRequest.url.toString()
                .contains(MidetoInterceptor.Companion.trackBaseUrl))
        ) {
            var params: String? = null
            originalRequest.url.encodedPath
            // parseParams returns null when there is no body or reading it throws; the body is
            // then left as it is and only the headers are added.
            params = parseParams(originalRequest);
            params?.let {
                // The plain text is printed before it is encoded.
                Printer.printClearTextRequestBody(it);
                // encodeType picks the encoder. An empty or unknown value falls back to
                // aesEncrypt, as mideto_map does. getJsonClient and getJsonDevice make the same
                // choice, so all three must stay in step.
                val requestBody: RequestBody = if (TextUtils.equals(MidetoInterceptor.Companion.encodeType, "mideto_map")) {
                    AesUtil.aesEncrypt(it).toRequestBody(
                        "text/plain; charset=utf-8".toMediaTypeOrNull()
                    );
                } else if (TextUtils.equals(
                        MidetoInterceptor.Companion.encodeType,
                        "mideto_map_new"
                    )
                ) {
                    // This branch passes the current project value as the tag, so requests made
                    // under different project values encode differently.
                    AesUtil.aesEncryptByTag(MidetoInterceptor.Companion.project, it).toRequestBody(
                        "text/plain; charset=utf-8".toMediaTypeOrNull()
                    );
                } else if (TextUtils.equals(
                        MidetoInterceptor.Companion.encodeType,
                        "standard"
                    )
                ) {
                    StandardEncoder.encode(it).toRequestBody(
                        "text/plain; charset=utf-8".toMediaTypeOrNull()
                    );
                } else {
                    AesUtil.aesEncrypt(it).toRequestBody(
                        "text/plain; charset=utf-8".toMediaTypeOrNull()
                    );
                }
                // post() sets both the method and the body, so every matched request that has a
                // body goes out as POST.
                builder.post(requestBody);
            }
            // Only URLs ending in user-track-and-way-point.json use userToken; all others use
            // token. ApiResponseCallback clears one or the other depending on which invalid-token
            // answer came back.
            val token: String =
                if (originalRequest.url.toString().endsWith("user-track-and-way-point.json")) {
                    MidetoInterceptor.Companion.userToken
                } else {
                    MidetoInterceptor.Companion.token
                }
            // The signature uses the encoded path without the query and the same token that goes
            // into X-TOKEN, so the two headers always agree.
            builder.addHeader(XSIGN, getSign(originalRequest.url.encodedPath, token, appKey))
            builder.addHeader(XTOKEN, token)
            builder.addHeader(XBIZ, "android")
            builder.addHeader(XUSERID, "")
            val language: String =
                Utils.getApp().getResources().getConfiguration().locale.toString()
            builder.addHeader(XLANGUAGE, language)
            builder.addHeader(MidetoInterceptor.Companion.XCLIENT, getJsonClient())
            // getJsonDevice returns null when building or encoding throws, and the header is then
            // left out.
            val jsonDevice: String? = getJsonDevice()
            if (jsonDevice != null) {
                builder.addHeader(XDEVICE, jsonDevice)
            }
        }
        return chain.proceed(builder.build())
    }

    companion object {
        const val TAG = "MidetoInterceptor"
        const val format = ".json"
        const val IMEI = "imei"
        const val DEVICE_ID = "device_id"
        const val SP_IMEI = "SP_IMEI"
        const val PACKAGE_NAME = "package_name"
        const val VERSION_NAME = "version_name"
        const val VERSION_CODE = "version_code"
        const val BUILD_NUMBER = "build_number"
        const val CHANNEL = "channel"
        const val OS = "OS"
        const val MODEL = "model"
        const val RESOLUTION = "resolution"
        const val PPI = "ppi"
        const val CARRIER = "carrier"
        const val BLUETOOTH = "bluetooth"
        const val NETWORK = "network"
        const val MAC = "mac"
        const val IMSI = "imsi"
        private const val LOCATION = "location"
        private const val LONGITUDE = "longitude"
        private const val LATITUDE = "latitude"
        const val PHONE_NUM = "phone_num"
        const val UUID = "uuid"
        const val AREA = "area"
        const val XTOKEN = "X-TOKEN"
        const val XUSERID = "X-USERID"
        const val XSIGN = "X-SIGN"
        const val XUSER = "X-USER"
        const val XBIZ = "X-BIZ"
        const val XDEVICE = "X-DEVICE"
        const val XLANGUAGE = "X-LANGUAGE"
        const val XCLIENT = "X-CLIENT"
        const val XPROJECT = "X-PROJECT"
        const val appKey = "abc123"
        @JvmField
        var deviceId: String = ""
        @JvmField
        var project: String = ""
        @JvmField
        var token: String = ""
        @JvmField
        var userToken: String = ""
        /**
         * While this stays empty, only base-URL requests are rewritten.
         */
        @JvmField
        var trackBaseUrl: String = ""
        /**
         * Read by intercept, getJsonClient and getJsonDevice on every request, so changing it
         * switches all three encodings together.
         */
        @JvmField
        var encodeType: String = ""
        // Reads the stored device id, generating and saving a random one when none is stored yet
        internal var imei: String = ""
            get() {
                var imei: String? =
                    SPUtils.getInstance().getString(SP_IMEI, null)
                // A null and an empty stored value are treated alike, so the id is generated once
                // and then reused across launches.
                if (imei == null || imei.isEmpty()) {
                    imei = java.util.UUID.randomUUID().toString()
                    SPUtils.getInstance().put(SP_IMEI, imei)
                }
                field = imei
                return field
            }

        /**
         * Keeps the text between the first '[' and the last character when a bracket is present,
         * for example X[UTF-8] gives UTF-8. Otherwise it returns the name unchanged, in the form
         * URLDecoder needs.
         */
        private fun convertCharset(charset: Charset): String {
            val s: String = charset.toString()
            val i: Int = s.indexOf("[")
            return if (i == -1) {
                s
            } else s.substring(i + 1, s.length - 1)
        }

        /**
         * Builds the client map, serializes it to JSON with Gson and encodes it with the same
         * encodeType choice as the request body.
         */
        private fun getJsonClient(): String {
            val map: MutableMap<String?, Any?> = HashMap<String?, Any?>()
            map.put(PACKAGE_NAME, AppUtils.getAppPackageName())
            map.put(VERSION_NAME, AppUtils.getAppVersionName())
            map.put(VERSION_CODE, AppUtils.getAppVersionCode())
            map.put(BUILD_NUMBER, "Example Navigator")
            map.put(CHANNEL, "")
            if (encodeType.equals("mideto_map")) {
                return AesUtil.aesEncrypt(GsonUtils.toJson(map));
            } else if (TextUtils.equals(encodeType, "mideto_map_new")) {
                return AesUtil.aesEncryptByTag(project, GsonUtils.toJson(map));
            } else if (encodeType.equals("standard")) {
                return StandardEncoder.encode(GsonUtils.toJson(map));
            }
            return AesUtil.aesEncrypt(GsonUtils.toJson(map))
        }

        /**
         * Builds a one-entry map with the stored device id and encodes its JSON the same way as
         * getJsonClient.
         */
        private fun getJsonDevice(): String? {
            try {
                val map: MutableMap<String?, Any?> = HashMap<String?, Any?>()
                map.put(IMEI, imei)
                if (encodeType.equals("mideto_map")) {
                    return AesUtil.aesEncrypt(GsonUtils.toJson(map));
                } else if (TextUtils.equals(encodeType, "mideto_map_new")) {
                    return AesUtil.aesEncryptByTag(project, GsonUtils.toJson(map));
                } else if (encodeType.equals("standard")) {
                    return StandardEncoder.encode(GsonUtils.toJson(map))
                }
                return AesUtil.aesEncrypt(GsonUtils.toJson(map))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        @SuppressLint("MissingPermission")
        internal fun getSign(path: String, token: String, appKey: String): String {
            val time = System.currentTimeMillis() / 1000;
            val originSign =
                "${token}${imei}${appKey}${path}${time}";
            L.i(
                TAG, "Sign:$path,$time"
            )
            val sign = MD5Utils.Md5(originSign);
            return "${sign.uppercase(Locale.getDefault())},${time}";
        }


        internal fun parseParams(request: Request): String? {
            try {
                // Builds a copy of the request only to read its body; the caller's request is not
                // changed.
                val requestBuilder = request.newBuilder()
                val build = requestBuilder.build()
                val body = build.body ?: return null
                val requestbuffer = Buffer()
                // writeTo copies the whole body into memory so that it can be read as a string.
                body.writeTo(requestbuffer)
                // UTF-8 is used unless the Content-Type declares a charset.
                var charset: Charset = Charset.forName("UTF-8")
                val contentType = body.contentType()
                if (contentType != null) {
                    contentType.charset(charset)?.let {
                        charset = it
                    }

                }
                var result: String = requestbuffer.readString(charset)
                // Only text that EncodingChecker reports as URL-encoded is decoded, so plain JSON
                // bodies pass unchanged.
                if (EncodingChecker.isEncoded(result)) {
                    result = URLDecoder.decode(result, convertCharset(charset))
                }
                return result;
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }
}
