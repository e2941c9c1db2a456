/*
 * Encrypts outgoing request parameters and adds identity and signature headers to requests aimed
 * at the configured server. intercept checks the URL against baseUrl and gets cleartext parameters
 * from MidetoInterceptor.parseParams. It encrypts them with the scheme named by
 * MidetoInterceptor.encodeType, then adds client, device, token, user, project and sign headers.
 * The companion's mutable fields are shared by all instances and are read again on each request.
 */
package com.mideto.http.data.interceptor

import android.text.TextUtils
import app.crypto.AesUtil
import crypto.StandardEncoder
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.mideto.http.data.interceptor.logging.Printer
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * 项目请求
 */
class GroupInterceptor : Interceptor {
    companion object {
        const val XTOKEN = "X-TOKEN"
        const val XUSERID = "X-USERID"
        const val XPROJECT = "X-PROJECT"
        const val XSIGN = "X-SIGN"
        const val appKey = "abc123"
        const val TAG = "GroupInterceptor"
        var token = ""

        /**
         * Assigned by other code and read on every intercepted request, so a new value takes
         * effect from the next request onward.
         */
        var project = ""
        var baseUrl = ""
        var userId = ""

        private val jsonClient: String
            get() {
                // Holds app package, version name and version code plus a fixed build label and
                // channel, serialized to JSON before encoding.
                val data = HashMap<String, Any?>()
                data["package_name"] = AppUtils.getAppPackageName()
                data["version_name"] = AppUtils.getAppVersionName()
                data["version_code"] = AppUtils.getAppVersionCode()
                data["build_number"] = "Acme Nav"
                data["channel"] = ""
                // Picks the encoding from MidetoInterceptor.encodeType, matching the request-body
                // branch below; any other value falls through to aesEncryptCommon. The getter
                // rebuilds this on every request.
                return if (MidetoInterceptor.encodeType == "mideto_map") {
                    AesUtil.aesEncrypt(GsonUtils.toJson(data))
                } else if (TextUtils.equals(MidetoInterceptor.encodeType, "mideto_map_new")) {
                    // mideto_map_new derives the key from project, so project must be set before
                    // any request.
                    AesUtil.aesEncryptByTag(project, GsonUtils.toJson(data))
                } else if (MidetoInterceptor.encodeType == "standard") {
                    StandardEncoder.encode(GsonUtils.toJson(data))
                } else {
                    AesUtil.aesEncryptCommon(GsonUtils.toJson(data))
                }
            }
        private val jsonDevice: String?
            get() {
                // The try makes any failure return null so the X-DEVICE header is skipped;
                // jsonClient has no such guard, so its exceptions leave intercept.
                try {
                    val data = HashMap<String, Any?>()
                    data["imei"] = MidetoInterceptor.imei
                    return if (MidetoInterceptor.encodeType == "mideto_map") {
                        AesUtil.aesEncrypt(GsonUtils.toJson(data))
                    } else if (TextUtils.equals(MidetoInterceptor.encodeType, "mideto_map_new")) {
                        AesUtil.aesEncryptByTag(project, GsonUtils.toJson(data))
                    } else if (MidetoInterceptor.encodeType == "standard") {
                        StandardEncoder.encode(GsonUtils.toJson(data))
                    } else {
                        AesUtil.aesEncryptCommon(GsonUtils.toJson(data))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        // Only requests whose full URL string contains baseUrl are changed; the rest are rebuilt
        // unchanged and passed on.
        if (request.url.toString().contains(baseUrl)) {
            val path = request.url.encodedPath
            val requestBody = MidetoInterceptor.parseParams(request)
            // A null result leaves the original method and body in place while the headers are
            // still added.
            if (requestBody != null) {
                // Logs the cleartext before encryption, since the body sent afterward is encoded.
                Printer.printClearTextRequestBody(requestBody)
                // Uses the same encodeType choice as the header getters, so body and headers share
                // one scheme; every branch sends text/plain with UTF-8.
                val body = if (TextUtils.equals(
                        MidetoInterceptor.encodeType,
                        "mideto_map"
                    )
                ) AesUtil.aesEncrypt(requestBody).toRequestBody(
                    "text/plain; charset=utf-8".toMediaTypeOrNull()
                ) else if (TextUtils.equals(MidetoInterceptor.encodeType, "mideto_map_new")) AesUtil.aesEncryptByTag(project, requestBody).toRequestBody(
                    "text/plain; charset=utf-8".toMediaTypeOrNull()
                ) else if (TextUtils.equals(MidetoInterceptor.encodeType, "standard")) StandardEncoder.encode(requestBody).toRequestBody(
                    "text/plain; charset=utf-8".toMediaTypeOrNull()
                ) else AesUtil.aesEncryptCommon(requestBody).toRequestBody(
                    "text/plain; charset=utf-8".toMediaTypeOrNull()
                )
                // post replaces the method with POST whenever parameters were found, even if the
                // request was built as GET.
                builder.post(body)
            }
            // addHeader appends, so any header of the same name already on the request is kept
            // alongside the new one.
            builder.addHeader("X-BIZ", "android")
            val locale = Utils.getApp().resources.configuration.locale.toString()
            builder.addHeader("X-LANGUAGE", locale)
            builder.addHeader("X-CLIENT", jsonClient)
            val device = jsonDevice
            if (device != null) {
                builder.addHeader("X-DEVICE", device)
            }
            builder.addHeader(XTOKEN, token)
            builder.addHeader(XUSERID, userId)
            builder.addHeader(XPROJECT, project)
            // Signs the encoded URL path with the current token and appKey; the body rewrite
            // doesn't touch the URL, so the server sees the same path that was signed.
            val sign = MidetoInterceptor.getSign(request.url.encodedPath, token, appKey)
            builder.addHeader(XSIGN, sign)
        }
        val req = builder.build()
        return chain.proceed(req)
    }
}
