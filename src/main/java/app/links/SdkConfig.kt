/*
 * Answers a fixed set of feature-support queries. Some answers are constants in the code, and
 * others come from a DispatchConfig that requestDispatch builds from a remote response for the
 * current sdkKey. requestDispatch posts the key to baseUrl and stores the raw response as JSON in
 * the "SDK_DISPATCHER" SPUtils store. On success it creates dispatchConfig and reports through the
 * shared resultCallback; on error it records per-key valid/expired flags in that store. Until a
 * dispatch has succeeded, each config-backed query returns its own fallback. The key checks
 * re-read the persisted flags on every call.
 */
package app.links

import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ResourceUtils
import app.common2.DispatchConfig
import app.common2.DispatchRequest
import app.common2.DispatchService
import net.fennora.carman.common.base.AppContext
import net.fennora.carman.utils.Base64Encoder
import net.fennora.carman.utils.L
import nk.LicenseInfo
import app.api.ApiCallback
import app.api.ApiRequest
import app.api.ApiServiceFactory

class SdkConfig {

    /**
     * Base address handed to ApiServiceFactory in requestDispatch; it must be set before that call
     * to take effect.
     */
    public var baseUrl: String = "https://japi.vendor.example/"

    /**
     * sdk密钥
     */
    private var sdkKey: String? = null

    /**
     * key是否过期
     */
    private var keyExpired = false

    /**
     * key是否有效
     */
    private var keyValid = true

    /**
     * SdkConfig 接口请求状态，true = 请求ing，false = 响应了（字面意思请求状态）
     */
    private var requestPending = false

    /**
     * 接口返回的数据
     */
    private var dispatchConfig: DispatchConfig? = null

    /**
     * 本地校验flavor，返回false
     */
    private fun verifyFlavorLocally(flavor: Int): Boolean {
        // Always false, whatever the flavor, so isFlavorAndChannelValid rejects every flavor while
        // no dispatch config is loaded.
        val verify = false
        L.d(TAG, "verifyFlavorByLocal=$verify")
        return verify
    }

    fun supportConnect(origin: Int): Int {
        L.d(TAG, "supportConnect=$origin")
        // Returns the given value unchanged.
        return origin
    }

    fun supportDisconnection(): Boolean {
        val support = false
        L.d(TAG, "supportDisconnection=$support")
        return support
    }

    fun resolveSupportFunction(origin: Int): Int {
        // Uses the config's k() when a config is loaded, otherwise the caller's value; for
        // example, with no config and origin 5 the result is 5.
        val support = dispatchConfig?.k()
        val supportFunction = support ?: origin
        L.d(TAG, "supportFunction=$supportFunction")
        return supportFunction
    }

    fun isSupportGoogleMap(): Boolean {
        val support = false
        L.d(TAG, "supportGoogleMap=$support")
        return support
    }

    fun isSupportGoogleNavi(): Boolean {
        val support = dispatchConfig?.l() ?: false
        L.d(TAG, "supportGoogleNavi=$support")
        return support
    }

    fun isSupportLocalMusic(): Boolean {
        val support = true
        L.d(TAG, "supportLocalMusic=$support")
        return support
    }

    fun isSupportLogin(): Boolean {
        val support = false
        L.d(TAG, "supportLogin=$support")
        return support
    }

    fun isSupportMapBox(): Boolean {
        val support = dispatchConfig?.g() ?: false
        L.d(TAG, "isSupportMapBox=$support")
        return support
    }

    fun isSupportNetShare(): Boolean {
        val support = true
        L.d(TAG, "supportNetShare=$support")
        return support
    }

    fun getNiMessageNoticeSupport(): Int {
        val support = 0
        L.d(TAG, "supportNiMessageNotice=$support")
        return support
    }

    fun isSupportOpenDebugLayer(): Boolean {
        val support = false
        L.d(TAG, "supportOpenDebugLayer = $support")
        return support
    }

    fun isSupportRouteTypeEnable(): Boolean {
        val support = false
        L.d(TAG, "supportRouteTypeEnable=$support")
        return support
    }

    fun isSupportScreenMirror(): Boolean {
        val support = true
        L.d(TAG, "supportScreenMirror=$support")
        return support
    }

    fun isSupportSpeech(): Boolean {
        // Fallbacks when no config is loaded differ by query: speech, Spotify, Mapbox PSN checking
        // and track groups default to true, while Google navigation, Mapbox and Google Map PSN
        // checking default to false.
        val support = dispatchConfig?.j() ?: true
        L.d(TAG, "supportSpeech=$support")
        return support
    }

    fun isSupportSpotify(): Boolean {
        val support = dispatchConfig?.h() ?: true
        L.d(TAG, "supportSpotify=$support")
        return support
    }

    fun isSupportStandardBluetoothEc(): Boolean {
        val support = false
        L.d(TAG, "supportStandardBluetoothEc=$support")
        return support
    }

    fun isSupportThirdApp(): Boolean {
        val support = true
        L.d(TAG, "supportThirdApp=$support")
        return support
    }

    fun isSupportTrueBle(): Boolean {
        val support = false
        L.d(TAG, "supportTrueBle=$support")
        return support
    }

    fun isSupportTrueMirrorMode(): Boolean {
        val support = false
        L.d(TAG, "supportTrueMirrorMode=$support")
        return support
    }

    fun isSupportUseHelp(): Boolean {
        val support = false
        L.d(TAG, "supportUseHelp=$support")
        return support
    }

    fun isSupportYoutube(): Boolean {
        val support = true
        L.d(TAG, "supportYoutube=$support")
        return support
    }

    /**
     * 是否flavor和channel合法
     */
    public fun isFlavorAndChannelValid(flavor: Int, channel: String): Boolean {
        // The persisted key flags are checked first: an expired or invalid key returns false
        // without consulting the dispatch config.
        if (!readKeyExpired() && readKeyValid()) {
            val verifyFlavor =
                dispatchConfig?.let {
                    // When b() is false, every flavor and channel passes. Otherwise d(flavor)
                    // alone admits, or a(channel) and c(flavor) must both hold; for example, d
                    // false, a true and c false gives false.
                    if (it.b()) {
                        val isChannelValid = it.a(channel)
                        val isFlavorValid = it.c(flavor.toString())
                        val isFlavorValidBlack = it.d(flavor.toString())
                        L.d(
                            TAG,
                            "sdkDispatcher:flavor=$flavor,channel=$channel,isFlavorValid=$isFlavorValid,isChannelValid=$isChannelValid"
                        )
                        isFlavorValidBlack || (isChannelValid && isFlavorValid)
                    } else {
                        true
                    }
                } ?: verifyFlavorLocally(flavor)

            L.d(TAG, "verifyFlavor=$verifyFlavor")
            return verifyFlavor
        }
        return false
    }

    /**
     * sdk是否启用，固定返回true
     */
    public fun isSdkEnabled(): Boolean {
        return true
    }

    /**
     * 默认使用说明链接
     */
    public fun getDefaultInstructionsUrl(): String {
        val url = "https://publicstore.vendor.example/file/instruction.html"
        L.d(TAG, "defaultInstructionsForUse=$url")
        return url
    }

    /**
     * sdk项目类型
     */
    public fun getProjectType(): Int {
        val projectType = -1
        L.d(TAG, "getProjectType=$projectType")
        return projectType
    }

    fun requestDispatch() {
        // Listed packages never request dispatch, so their config-backed queries keep their
        // fallbacks.
        if (skippedPackages.contains(AppContext.getApplication().applicationContext.packageName)) {
            L.d(TAG, "partner packages skip request sdkDispatch !!!")
            return
        }

        // With a null or empty key nothing is sent, no callback fires and dispatchConfig keeps its
        // current value.
        if (TextUtils.isEmpty(sdkKey)) {
            return
        }
        val post = ApiServiceFactory
            .createService(baseUrl, DispatchService::class.java)
            .dispatch(ApiRequest(DispatchRequest(sdkKey!!)))
        post.enqueue(
            ApiCallback(
                errorHandler = { errCode, errMsg ->
                    if (errCode == -1 || errCode == -2) {
                        setKeyValid(false)
                    }
                    if (errCode == -1) {
                        setKeyExpired(true)
                    }
                    AppContext.getApplication().sendBroadcast(Intent("net.fennora.carman.action.DISPATCHER_KEY_INVALID"))
                    resultCallback?.let { it(false) }
                    L.cd(
                        TAG,
                        " code = " + errCode + ", isKeyValid = " + readKeyValid() + ",isKeyExpired = " + readKeyExpired(),
                    )
                },
                failureHandler = { throwable ->
                    L.cd(
                        TAG,
                        " throwable = " + throwable + ", isKeyValid = " + readKeyValid() + ",isKeyExpired = " + readKeyExpired()
                    )
                    resultCallback?.let { it(false) }
                },
                onSuccess = { sdkDispatcherResponse ->
                    setKeyValid(true)
                    setKeyExpired(false)
                    val string: String = GsonUtils.toJson(sdkDispatcherResponse)
                    SPUtils.getInstance("SDK_DISPATCHER").put(
                        sdkKey!!,
                        string
                    )
                    L.cd(
                        TAG,
                        "sdkDispatcherResponse = " + string
                    )
                    dispatchConfig = DispatchConfig(sdkKey!!, sdkDispatcherResponse!!)
                    resultCallback?.let { it(true) }
                }
            )
        )
    }

    fun isKeyExpired(): Boolean {
        return readKeyExpired()
    }

    private fun readKeyExpired(): Boolean {
        // With a key set, the stored flag (default false) overwrites the cached field on every
        // call; without a key, the last cached value is returned.
        sdkKey?.let {
            keyExpired = SPUtils.getInstance("SDK_DISPATCHER").getBoolean("KEY_EXPIRED_$it", false)
        }
        return keyExpired
    }

    fun isKeyValid(): Boolean {
        return readKeyValid() && resetRequestPending()
    }

    private fun resetRequestPending(): Boolean {
        requestPending = false
        return false
    }

    private fun readKeyValid(): Boolean {
        // Same pattern as readKeyExpired, but a key with no stored entry counts as valid.
        sdkKey?.let {
            keyValid = SPUtils.getInstance("SDK_DISPATCHER").getBoolean("KEY_VALID_$it", true)
        }
        return keyValid
    }

    private fun setKeyExpired(keyExpired: Boolean) {
        // Persists under a per-key name and also updates the field, so later reads agree whether
        // or not a key is set.
        sdkKey?.let {
            SPUtils.getInstance("SDK_DISPATCHER").put("KEY_EXPIRED_$it", keyExpired)
        }
        this.keyExpired = keyExpired
    }

    private fun setKeyValid(keyValid: Boolean) {
        sdkKey?.let {
            SPUtils.getInstance("SDK_DISPATCHER").put("KEY_VALID_$it", keyValid)
        }
        this.keyValid = keyValid
    }

    fun isSupportCheckGoogleMapPsn(): Boolean {
        val isCheck = dispatchConfig?.e() ?: false
        L.d(TAG, "isSupportCheckGoogleMapPSN=$isCheck")
        return isCheck
    }

    fun isSupportCheckMapboxPsn(): Boolean {
        val isCheck = dispatchConfig?.f() ?: true
        L.d(TAG, "isSupportCheckMapboxPSN=$isCheck")
        return isCheck
    }

    fun isSupportTrackGroup(): Boolean {
        val isSupport = dispatchConfig?.i() ?: true
        L.d(TAG, "isSupportTrackGroup=$isSupport")
        return isSupport
    }

    public fun checkLicense(licensePath: String?) {
        val sourceText = ResourceUtils.readAssets2String("ec-sdk_license")
        // The bundled asset text is Base64-decoded before Gson parses it into LicenseInfo.
        val authorization: LicenseInfo? = GsonUtils.fromJson(
            Base64Encoder.decode(sourceText),
            LicenseInfo::class.java
        )
        L.d(TAG, "authorization=$authorization")
        // This always ends by throwing, after decoding and logging the bundled license. The
        // message says to load the license file through the net.fennora.license-plugin.
        throw RuntimeException("请使用net.fennora.license-plugin加载授权文件，详情见开发文档")
    }

    fun supportsSimulatingLocation(): Boolean {
        val support = false
        L.d(TAG, "supportSimulatingLocation=$support")
        return support
    }

    fun isSupportAboutPage(): Boolean {
        val isSupport = true
        L.d(TAG, "supportAboutPage=$isSupport")
        return isSupport
    }

    fun isSupportAntiDisconnection(): Boolean {
        // isSupport is the literal null, so the elvis below always yields false.
        val isSupport = null
        L.d(TAG, "supportAntiDisconnection=$isSupport")
        return isSupport ?: false
    }

    fun isSupportFunctionBitSet(): Boolean {
        val support = dispatchConfig?.k() ?: 0
        // Tests bit 13 (mask 8192) of the config's k(). For example, 8193 and 8192 is 8192, giving
        // true; with no config the value 0 gives false.
        val result = support and (1 shl 13)
        L.d(TAG, "supportFunction=$support")
        return result == (1 shl 13)
    }

    fun isSupportBrowser(): Boolean {
        val support = false
        L.d(TAG, "supportBrowser=$support")
        return support ?: false
    }

    companion object {
        private const val TAG = "EcSdkConfig"

        /**
         * 解析结果回调
         */
        private var resultCallback: ((Boolean) -> Unit)? = null

        fun getResultCallback() = resultCallback

        /**
         * 不请求分发配置的应用包名
         */
        private val skippedPackages: List<String> = listOf(
            "com.lxt.cfmoto", "com.lxt.cfmoto.dev", "com.cfmoto",
            "com.cfmoto.dev", "com.cfmoto.cfmotointernational", "com.cfmoto.zeeho"
        )
    }
}
