/*
 * Top-level helpers that gate a doNext continuation on state held in MapManager: user info, a
 * login token, network connectivity and several optional host callbacks. Each helper either runs
 * doNext directly or hands it to a registered callback, which then decides whether and when to
 * call it. loginIfNeeded reads the loginUserInfo that loadUserInfo stores, so it does nothing
 * until that has produced non-null info. proceedIfNetworkAvailable and showNetworkErrorDialog call
 * each other, so the dialog can reappear until the network is back.
 */
package app.binding.ids

import app.dialog.XPopupUtil
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.mideto.http.data.ApiRequest
import com.mideto.http.data.ApiResponseCallback
import com.mideto.http.data.interceptor.MidetoInterceptor
import com.mideto.map.sdk.R
import com.mideto.map.sdk.entity.LoginData
import com.mideto.map.sdk.entity.LoginUserInfo
import com.mideto.map.sdk.service.createMapService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 加载 用户信息
 *
 * @param doNext：拿到用户 id、昵称、头像后执行
 */
fun loadUserInfo(doNext: (String, String?, String?) -> Unit) {
    // The stored info is replaced even by null, and doNext runs only when the info carries an id.
    MapManager.displayCallback?.invoke { loginInfo: LoginUserInfo? ->
        MapManager.loginUserInfo = loginInfo
        loginInfo?.id?.let { id ->
            doNext.invoke(id, loginInfo.nickName, loginInfo.avatar)
        }
    }
}

/**
 * 登录  若需要后台回调登录完成后执行函数，直接调用该方法即可
 */
fun loginIfNeeded(doNext: () -> Unit) {
    MapManager.apply {
        // Without stored user info, doNext is never invoked.
        if (loginUserInfo == null) {
            return
        }
        val accessToken = MidetoInterceptor.userToken
        // A stored token skips the network login; a successful login stores one, so later calls
        // take the else branch.
        if (accessToken.isNullOrEmpty()) {
            loginUserInfo?.run {
                createMapService().login(
                    ApiRequest(
                        "login",
                        LoginData(
                            id,
                            nickName,
                            avatar
                        )
                    )
                ).enqueue(ApiResponseCallback<LoginData>(onFailure = { _, msg -> XPopupUtil.showToast(msg) }) next@{
                    // A response without a token ends silently: doNext is not called and no toast
                    // is shown, since this is not the failure path.
                    val token = it?.token ?: return@next
                    //登录成功
                    MidetoInterceptor.userToken = token
                    doNext.invoke()
                })
            }
        } else {
            doNext.invoke()
        }
    }
}

/**
 * 延迟 500 毫秒后在主线程弹出网络错误对话框
 */
fun showNetworkErrorDialog(
    message: String?,
    retry: (() -> Unit)?,
    doNext: () -> Unit
) {
    // Launching on Main lets any caller thread show the dialog after a fixed 500 ms wait.
    GlobalScope.launch(Dispatchers.Main) {
        delay(500L)
        // The second listener re-enters proceedIfNetworkAvailable, so doNext runs once connected,
        // otherwise the dialog is shown again.
        XPopupUtil.showConfirm(
            null,
            message ?: Utils.getApp().getString(R.string.network_error),
            Utils.getApp().getString(R.string.retry),
            Utils.getApp().getString(R.string.close),
            false,
            { retry?.invoke() },
            {
                // 再次检查网络
                proceedIfNetworkAvailable(message, retry, doNext)
            })
    }
}

/**
 * 网络可用时执行 doNext，否则弹出网络错误对话框
 */
fun proceedIfNetworkAvailable(
    message: String? = null,
    retry: (() -> Unit)? = null,
    doNext: () -> Unit
) {
    if (NetworkUtils.isConnected())
        return doNext.invoke()
    showNetworkErrorDialog(message, retry, doNext)
}

/**
 * 保存状态并交给回调处理，没有回调时直接执行 doNext
 */
fun updateLoginState(state: Boolean, doNext: () -> Unit) {
    with(MapManager) {
        // darkMode is saved before the callback check, whether or not a callback exists.
        darkMode = state
        // When a callback is set it receives only state, not doNext, so doNext is not run here.
        currentCallback?.invoke(state) ?: doNext.invoke()
    }
}

/**
 * 有回调且 isAutoFollow() 为 true 时交给回调处理，否则直接执行 doNext
 */
fun notifyStateChange(state: Boolean, map: String? = null, doNext: () -> Unit) {
    with(MapManager) {
        annotationCallback?.run {
            // With autoFollow off, the callback is bypassed even though it is set.
            if (!autoFollow) {
                return doNext.invoke()
            }
            invoke(state, map, doNext)
        } ?: doNext.invoke()
    }
}

/**
 * 有回调时交给回调处理，否则直接执行 doNext
 */
fun onBeforeProceed(doNext: () -> Unit) {
    MapManager.onLocationCallback?.invoke(doNext) ?: doNext.invoke()
}

fun onAfterProceed(doNext: () -> Unit) {
    // A set callback receives doNext and decides whether and when to run it.
    MapManager.mapClickCallback?.invoke(doNext) ?: doNext.invoke()
}

/**
 * 有回调时连同 code 交给回调处理，否则直接执行 doNext
 */
fun invokeWithCode(code: Int, doNext: () -> Unit) {
    MapManager.searchCallback?.invoke(code, doNext) ?: doNext.invoke()
}

/**
 * 有回调且 isAutoFollow() 为 true 时交给回调处理，否则直接执行 doNext
 */
fun handleGuarded(doNext: () -> Unit) {
    with(MapManager) {
        // A missing errorCallback runs doNext immediately.
        val onError = errorCallback ?: return doNext.invoke()
        if (!autoFollow) {
            doNext.invoke()
        } else {
            onError.invoke(doNext)
        }
    }
}
