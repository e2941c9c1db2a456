/*
 * Base for data-bound views on BaseFloatChildView: it inflates layoutId into itself, swallows
 * touches, and adds helpers for single clicks, the soft keyboard and pre-checks on network,
 * location and input text. The checks and isFloatWindowAllowed read BridgeProxy on each call, so
 * results follow current device state.
 */
package net.fennora.carman.google.map.base

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import app.click.SingleClickListener
import app.location.LocationHelper
import app.location.MapTextUtils
import app.galsatro.BridgeProxy

import net.fennora.carman.common.base.AppContext
import net.fennora.carman.google.map.R
import net.fennora.carman.utils.L
import net.fennora.carman.utils.NetUtils

abstract class CustomFloatChildView<V : ViewDataBinding> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseFloatChildView(context, attrs) {
    open lateinit var mBinding: V

    override fun initContent(context: Context) {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, this, true)
        contentView = mBinding.root
        // Returning true consumes touches that the children leave unhandled, so they stop here
        // instead of falling through to whatever lies beneath.
        setOnTouchListener { v, event -> consumeTouchEvent(v, event) }
    }

    // 消费所有触摸事件
    private fun consumeTouchEvent(v: View, event: MotionEvent): Boolean {
        return true
    }

    fun isFloatWindowAllowed(): Boolean {
        val context = context
        // Any Activity context returns false at once; otherwise landscape or heavy traffic allows
        // it.
        if (context is Activity) {
            return false
        }
        return BridgeProxy.getInstance().isLandscape(getContext()) ||
                MapTextUtils.isTrafficHeavy()
    }

    fun View.setOnSingleClickListener(action: (View) -> Unit) {
        this.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View?) {
                action.invoke(v!!)
            }
        })
    }

    private fun showKeyboard(text : EditText) {
        val inputManager = AppContext.getApplication().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(text, 0)
    }

    public fun EditText.focusAndShowSoftInput() {
        L.d(logTag, "showSoftInput")
        this.requestFocus()
        this.isActivated = true
        val texts = this.text
        if (texts.isNullOrEmpty()) {
            this.setSelection(0)
        }
        // Posting defers the keyboard request until after the focus change above has been handled
        // on the UI thread.
        this.post { showKeyboard(this) }
    }

    fun EditText.hideSoftInput() {
        L.d(logTag, "hideSoftInput")
        this.clearFocus()
        val inputManager = AppContext.getApplication().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputManager.isActive) {
            inputManager.hideSoftInputFromWindow(this.windowToken, 0)
        }
    }

    /**
     * Network, then location, then text are checked; the first failure shows a toast and returns
     * false. title is a string resource id: 0 skips the text check, so an empty string passes,
     * while a nonzero title makes an empty string fail with that message.
     */
    fun String.checkNetworkAndLocation(title : Int) : Boolean {
        if (!NetUtils.isOpenNetWork(context)) {
            BridgeProxy.getInstance().showToast(context.getString(R.string.stander_network_avoid))
            return false
        }
        // Location fails only when permission is missing and getLatLng also returns null.
        if (!BridgeProxy.getInstance().hasLocationPermission() && LocationHelper.getLatLng() == null) {
            BridgeProxy.getInstance().showToast(context.getString(R.string.feedback_cannot_location))
            return false
        }
        if (title != 0 && this.length == 0) {
            BridgeProxy.getInstance().showToast(context.getString(title))
            return false
        }
        return true
    }

    override fun isStandalone(): Boolean = true
}
