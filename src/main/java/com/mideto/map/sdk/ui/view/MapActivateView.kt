/*
 * Runs a device activation flow and shows each step through an observable state that the bound
 * layout reads, with a spinning icon while loading. Attaching the view registers a state listener
 * and calls onStart, which either waits up to 15 seconds for a device id or goes through
 * registration, login and a rights check. Each network callback ends in the success, error or
 * network-failure handler, which sets the state. Any state from activated upward stops the spinner
 * through the listener.
 */
package com.mideto.map.sdk.ui.view

import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.databinding.Observable
import androidx.databinding.ObservableInt
import androidx.databinding.ViewDataBinding
import app.binding.ids.MapManager
import app.device.auth.DeviceAuthStore
import app.device.auth.DeviceLoginApi
import com.blankj.utilcode.util.NetworkUtils
import com.mideto.http.data.interceptor.MidetoInterceptor
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewMapActivateBinding

class MapActivateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, state: Int = STATE_INIT
) : CustomView<ViewDataBinding>(context, attrs) {

    lateinit var viewMapActivateBinding: ViewMapActivateBinding
    val activateState = ObservableInt(state)
    /**
     * Pending 15-second failure task, posted while no device id is known; null when none is
     * pending.
     */
    var timeOutFailed: Runnable? = null
    /**
     * Turns the icon once per second, repeating with no end, while loading.
     */
    lateinit var rotationAnimator: ObjectAnimator

    companion object {
        @JvmField
        val STATE_INIT = 0

        @JvmField
        val STATE_ACTIVATE_LOADING = STATE_INIT + 1

        @JvmField
        val STATE_ACTIVATED = STATE_ACTIVATE_LOADING + 1

        @JvmField
        val STATE_ACTIVATE_FAIL = STATE_ACTIVATED + 1

        @JvmField
        val STATE_ACTIVATE_NONE_RETRY = STATE_ACTIVATE_FAIL + 1

        @JvmField
        val STATE_ACTIVATE_EXPEIRED = STATE_ACTIVATE_NONE_RETRY + 1
    }

    val stateChangeListener: Observable.OnPropertyChangedCallback =
        object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // With the order 0 to 5, activated (2), fail (3), none-retry (4) and expired (5)
                // all stop the spinner, while init and loading leave it running.
                if (activateState.get() >= STATE_ACTIVATED) {
                    stopLoading()
                }
            }
        }

    private fun activateDevice() {
        if (NetworkUtils.isConnected()) {
            // A login error with a code sets failure, a network problem sets none-retry, and
            // success goes on to the rights check.
            DeviceLoginApi.login2({ _: Int, _: String ->
                onActivateError()
            }, {
                onNetworkFail()
            },{
                getDeviceRights()
            })
        } else {
            // Offline, a stored non-empty token for the current device id counts as activation;
            // without one the state becomes none-retry.
            if (!TextUtils.isEmpty(DeviceAuthStore.getToken(MidetoInterceptor.deviceId))) {
                onActivateSuccess()
            } else {
                onNetworkFail()
            }
        }
    }

    private fun getDeviceRights() {
        // Copies the stored offline and online periods into MapManager before the rights check.
        MapManager.run {
            val offlinePeriod = DeviceAuthStore.offlinePeriod
            val onlinePeriod = DeviceAuthStore.onlinePeriod
            sessionId = offlinePeriod
            trackId = onlinePeriod
        }
        if (NetworkUtils.isConnected()) {
            DeviceLoginApi.checkDeviceRight({ code: Int, _: String ->
                if (code == 1028) onActivateError()
                else onActivateSuccess()
            }, {
                onNetworkFail()
            },{
                onActivateSuccess()
            })
        } else {
            // Offline at this point sets failure rather than the none-retry state that
            // activateDevice uses.
            onActivateError()
        }
    }

    init {
        inflate(R.layout.view_map_activate)
        viewMapActivateBinding = mBinding as ViewMapActivateBinding
        with(viewMapActivateBinding) {
            message = MapManager.getDeviceId()
            activeState = activateState
            // Tapping the title reruns onStart, which only restarts from init, activated or
            // none-retry.
            titleView.setOnClickListener { onStart() }
        }
        rotationAnimator =
            ObjectAnimator.ofFloat(viewMapActivateBinding.iconView, "rotation", 0f, 360f).apply {
                duration = 1000
                repeatCount = ObjectAnimator.INFINITE
                interpolator = LinearInterpolator()
            }
    }

    fun onActivateError() {
        viewMapActivateBinding.message = MidetoInterceptor.deviceId
        activateState.set(STATE_ACTIVATE_FAIL)
    }

    fun onActivateSuccess() {
        MapManager.run {
            val offlinePeriod = DeviceAuthStore.offlinePeriod
            val onlinePeriod = DeviceAuthStore.onlinePeriod
            sessionId = offlinePeriod
            trackId = onlinePeriod
        }
        // If the stored offline period has expired, the state becomes expired and the view stays;
        // otherwise it becomes activated and the view finishes.
        if (DeviceAuthStore.isOfflineExpired() && DeviceAuthStore.isOfflineExpired()) {
            activateState.set(STATE_ACTIVATE_EXPEIRED)
        } else {
            activateState.set(STATE_ACTIVATED)
            finish()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is added before onStart, so every state change that follows from it is
        // observed.
        activateState.addOnPropertyChangedCallback(stateChangeListener)
        onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending timeout so it cannot fire after the view is destroyed.
        timeOutFailed?.apply {
            removeCallbacks(this)
        }
        timeOutFailed = null
        mBinding.unbind()
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        activateState.removeOnPropertyChangedCallback(stateChangeListener)
    }

    fun onNetworkFail() {
        activateState.set(STATE_ACTIVATE_NONE_RETRY)
    }

    override fun onStart() {
        super.onStart()
        // For example, after a network failure the state is 4, so onStart runs again; from fail
        // (3) or expired (5) it does nothing.
        if (activateState.get() != STATE_ACTIVATE_LOADING && activateState.get() != STATE_ACTIVATE_FAIL && activateState.get() != STATE_ACTIVATE_EXPEIRED) {
            activateState.set(STATE_ACTIVATE_LOADING)
            startLoading()
            if (!TextUtils.isEmpty(MidetoInterceptor.deviceId)) {
                // A device id is now known, so a timeout posted by an earlier call is cancelled
                // before registration.
                timeOutFailed?.apply {
                    removeCallbacks(this)
                }
                timeOutFailed = null
                registerDevice()
            } else {
                // Without a device id, report failure after 15 seconds
                if (timeOutFailed == null) {
                    // Posted at most once, since a non-null timeOutFailed skips this branch on
                    // repeated calls.
                    val timeOut = Runnable {
                        stopLoading()
                        onActivateError()
                    }
                    postDelayed(timeOut, 15000)
                    timeOutFailed = timeOut
                }
            }

        }
    }

    private fun registerDevice() {
        val register = DeviceLoginApi.registerDeviceIfNeeded(
            { _: Int, _: String ->
                onActivateError()
            },
            {
                onNetworkFail()
            },
            {
                if (!DeviceAuthStore.isRegistered(MidetoInterceptor.deviceId)) {
                    onNetworkFail()
                } else {
                    activateDevice()
                }
            },
        )
        // A false return means no registration was started, so activation runs directly; otherwise
        // the success callback activates once registration is confirmed.
        if (!register) {
            activateDevice()
        }
    }

    /**
     * Lets outside code set any state directly, refreshing the shown id from MapManager first.
     */
    fun setActivateResult(state: Int) {
        viewMapActivateBinding.message = MapManager.getDeviceId()
        activateState.set(state)
    }

    fun startLoading() {
        if (!rotationAnimator.isRunning) {
            rotationAnimator.start()
        }
    }

    fun stopLoading() {
        if (rotationAnimator.isRunning) {
            rotationAnimator.cancel()
        }
    }
}
