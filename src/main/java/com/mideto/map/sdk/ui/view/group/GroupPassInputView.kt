/*
 * A password entry screen with two modes: in join mode, typing four characters sends a join
 * request for roomId, and in save mode, the save button hands the text to onSaveCallback. In join
 * mode, JoinCallback takes the server reply, stamps the room with the password, starts a GroupUtil
 * connection and closes the screen, or shows the error and clears the field. The keyboard is
 * either shown directly or handed to the map view's attach and detach callbacks when both are
 * present.
 */
package com.mideto.map.sdk.ui.view.group

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import com.blankj.utilcode.util.KeyboardUtils
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.JoinType
import com.mideto.group.bean.http.GroupJoinResponse
import com.mideto.group.callback.ResponseUiCallback
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewGroupPassInputBinding
import com.mideto.map.sdk.ui.view.CustomView
import com.lxj.xpopup.impl.LoadingPopupView
import app.config.GroupSdk
import app.binding.ids.MapManager
import app.binding.ids.handleGuarded
import app.dialog.XPopupUtil
import app.group.AppConfig
import app.group.GroupUtil
import app.group.setPercentWidth
import net.fennora.carman.utils.TranslucentStatusUtil

@SuppressLint("ViewConstructor")
class GroupPassInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val title: String,
    val isJoin: Boolean = false,
    val roomId: Long? = null,
    var onSaveCallback: ((String) -> Boolean)? = null,
) :
    CustomView<ViewGroupPassInputBinding>(context, attrs) {


    init {
        inflate(R.layout.view_group_pass_input)

        initView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        mBinding.setHint(title)
        mBinding.setVisible(isJoin)

        if (!isJoin) {
            mBinding.btnSave.setOnClickListener {
                // The result is null when no callback is set; only a true result closes the view,
                // while false or null leaves it open and just hides the keyboard.
                val onSave = onSaveCallback?.invoke(mBinding.edtInput.text.toString())
                onSave?.let {
                    if (it is Boolean) {
                        if (it) {
                            finish()
                            return@setOnClickListener
                        }
                    }
                }
                hideSoftInput(mBinding.edtInput)
            }
        }
        // Returning true consumes every touch on the background, so tapping outside the field
        // hides the keyboard.
        setOnTouchListener { _, _ ->
            hideSoftInput(mBinding.edtInput)
            true
        }
        if (AppConfig.isTranslucentEnabled && context is Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(mBinding.toolbar, 0)
        }
        mBinding.setTextWatcher { editable ->
            // Four characters complete the password
            if (editable.length >= 4) {
                hideSoftInput(mBinding.edtInput)
                mBinding.edtInput.clearFocus()
                // In join mode the fourth character submits at once; roomId must be non-null here
                // or the !! throws.
                if (isJoin) {
                    handleGuarded {
                        join(roomId!!, editable.toString())
                    }
                } else {
                    mBinding.setEnabled(true)
                }
            } else {
                // The save button tracks length, e.g. "abc" disables it and "abcd" enables it in
                // save mode.
                mBinding.setEnabled(false)
            }
        }
        // Posted so the lookup of midetoMapView runs after the view is attached.
        mBinding.edtInput.post {
            val mapView = midetoMapView
            // If either map callback is missing, the system keyboard is used, and only while
            // MapManager.locationTracking is true; otherwise focus and clicks go to the map
            // callbacks with the field, the button label and an action that clicks save.
            if (mapView?.editTextAttachCallback == null || mapView.editTextDetachCallback == null) {
                if (MapManager.locationTracking)
                    KeyboardUtils.showSoftInput(mBinding.edtInput)
            } else {
                mBinding.edtInput.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        midetoMapView?.editTextAttachCallback?.invoke(
                            mBinding.edtInput,
                            mBinding.btnSave.text.toString(),
                            0
                        ) {
                            mBinding.btnSave.performClick()
                        }
                    } else {
                        midetoMapView?.editTextDetachCallback?.invoke(mBinding.edtInput)
                    }
                }
                mBinding.edtInput.setOnClickListener {
                    midetoMapView?.editTextAttachCallback?.invoke(
                        mBinding.edtInput,
                        mBinding.btnSave.text.toString(),
                        0
                    ) {
                        mBinding.btnSave.performClick()
                    }
                }
            }
        }

        // When land is true or there is no map view, both widths are 40%; only land == false gives
        // 80%.
        post {
            val mapView = midetoMapView
            mBinding.edtInput.setPercentWidth(
                if (mapView?.land != false) 0.4f else 0.8f
            )
            mBinding.btnSave.setPercentWidth(
                if (mapView?.land == false) 0.8f else 0.4f
            )
        }
    }

    /**
     * Any current group is left before joining; the loading popup is passed on so JoinCallback can
     * dismiss it.
     */
    private fun join(id: Long, joinPasswd: String) {
        val loading = XPopupUtil.showLoading()
        if (GroupUtil.isConnected()) {
            GroupUtil.exitGroup()
        }
        GroupSdk.joinRoom(id, joinPasswd, JoinCallback(joinPasswd, this, loading))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * The keyboard is hidden before the base finish removes the view.
     */
    override fun finish() {
        hideSoftInput(mBinding.edtInput)
        super.finish()
    }

    class JoinCallback(
        private val password: String,
        private val view: GroupPassInputView,
        private val loading: LoadingPopupView?
    ) : ResponseUiCallback<GroupJoinResponse>() {
        override fun onResponse(response: GroupJoinResponse?) {
            // With no response body, the loading popup is closed and the screen exits without
            // connecting.
            if (response == null) {
                XPopupUtil.dismissLoading(loading)
                view.finish()
                return
            }
            // The join type and typed password are written onto the room object that
            // GroupUtil.connect receives.
            response.room.joinType = JoinType.NEEDPASSWD
            response.room.joinPasswd = password
            // The first lambda shows a non-null error message, and the second passes the password
            // to onSaveCallback; the view finishes straight after connect is started, and
            // whichever lambda runs closes the loading popup.
            GroupUtil.connect(
                response.room, response.wsConnParams,
                {
                    XPopupUtil.dismissLoading(loading)
                    if (it != null)
                        XPopupUtil.showToast(it)
                },
                {
                    XPopupUtil.dismissLoading(loading)
                    view.onSaveCallback?.invoke(password)
                })
            view.finish()
        }

        override fun onFailure(error: ErrorResponse) {
            XPopupUtil.dismissLoading(loading)
            if (error.message != null) {
                XPopupUtil.showToast(error.message!!)
            }
            // Clearing the field makes the text watcher see length 0, so the view stays open with
            // save disabled for a retry.
            view.mBinding.edtInput.setText(null)
        }
    }
}
