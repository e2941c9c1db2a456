/*
 * Presents a titled single-field input with a save button, configured entirely from constructor
 * arguments during init. Text changes go either to the caller's afterTextChanged hook, which also
 * receives the save button, or to a default rule that enables saving only for non-blank text.
 * Saving passes the trimmed text to onSaveCallback, and only a true result leads to finish, which
 * hides the keyboard before the base finish runs. When the host map view supplies edit-text
 * callbacks, focus and taps hand the field, button label and minLen to that map view instead of
 * raising the system keyboard.
 */
package com.mideto.map.sdk.ui.view.common

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View.OnFocusChangeListener
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewCommonInputBinding
import com.mideto.map.sdk.enums.InputType
import com.mideto.map.sdk.ui.view.MidetoMapView
import com.mideto.map.sdk.ui.view.CustomView
import app.binding.ids.MapManager
import app.group.AppConfig
import app.group.setPercentWidth
import net.fennora.carman.utils.TranslucentStatusUtil

class CommonInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val title: String,
    var text: String? = null,
    var hint: String? = null,
    var btnText: String? = null,
    var inputType: InputType = InputType.TEXT,
    var minLen: Int = 0,
    var afterTextChanged: ((Editable?, TextView) -> Unit)? = null,
    var onSaveCallback: ((String?) -> Boolean)? = null,
) : CustomView<ViewCommonInputBinding>(context, attrs) {
    /**
     * The layout is inflated before initView because initView writes straight into mBinding.
     */
    init {
        inflate(R.layout.view_common_input)
        initView()
    }

    private fun initView() {
        mBinding.title = title
        mBinding.edtInput.text = text
        mBinding.edtInput.hint = hint
        // A caller hook replaces the default rule entirely. With no hook, input "  " trims to
        // empty and disables save, while " ab" enables it.
        mBinding.edtInput.afterTextChanged = androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged { editable ->
            afterTextChanged?.let {
                it.invoke(editable, mBinding.btnSave)
            } ?: run {
                mBinding.btnSave.isEnabled = editable?.trim()?.isNotEmpty() ?: false
            }
        }
        mBinding.btnSave.setOnClickListener {
            with(onSaveCallback) {
                // A null callback or a false result leaves the view open and only hides the
                // keyboard. The text is trimmed first, so "  12 " arrives as "12".
                if (this != null && invoke(mBinding.edtInput.text?.trim())) {
                    finish()
                    return@setOnClickListener
                }
            }
            hideSoftInput(mBinding.edtInput.editText)
        }
        btnText?.let {
            mBinding.btnSave.text = it
        } ?: run {
            mBinding.btnSave.setText(R.string.save)
        }
        // Returning true consumes every touch on the view's own area, so tapping outside the field
        // dismisses the keyboard and the touch goes no further.
        setOnTouchListener { v, event ->
            hideSoftInput(mBinding.edtInput.editText)
            true
        }
        // Any other input type keeps the field's default setup.
        when (inputType) {
            InputType.TEXT -> {
                mBinding.edtInput.asTextType()
            }
            InputType.NUMBER -> {
                mBinding.edtInput.asNumberType()
            }
            InputType.COORDINATE -> {
                mBinding.edtInput.asCoordinateType()
            }
            InputType.PASSCODE -> {
                mBinding.edtInput.asPasscodeType()
            }
            else -> {}
        }
        // Posted, so midetoMapView is checked once this view is attached rather than during
        // construction.
        mBinding.edtInput.editText.post {
            // Without map view callbacks the system keyboard is used; otherwise input is handed to the map view
            if (midetoMapView?.editTextAttachCallback == null && midetoMapView?.editTextDetachCallback == null) {
                // The keyboard opens automatically only while location tracking is on.
                val isLocationTracking = MapManager.locationTracking
                if (isLocationTracking){
                    KeyboardUtils.showSoftInput(mBinding.edtInput.editText)
                }
            } else {
                mBinding.edtInput.showClear = false
                mBinding.edtInput.editText.onFocusChangeListener =
                    OnFocusChangeListener { v, hasFocus ->
                        if (hasFocus) {
                            // The trailing lambda lets the map view's input trigger save exactly
                            // like a button tap, including finish on a successful save.
                            midetoMapView?.editTextAttachCallback?.invoke(
                                mBinding.edtInput.editText,
                                mBinding.btnSave.text.toString(),
                                minLen
                            ) {
                                mBinding.btnSave.performClick()
                            }
                        } else {
                            midetoMapView?.editTextDetachCallback?.invoke(mBinding.edtInput.editText)
                        }
                    }
                // A tap on a field that already has focus raises no new focus event, so the click
                // repeats the attach call to reopen the map view's input.
                mBinding.edtInput.editText.setOnClickListener {
                    midetoMapView?.editTextAttachCallback?.invoke(
                        mBinding.edtInput.editText,
                        mBinding.btnSave.text.toString(),
                        minLen
                    ) {
                        mBinding.btnSave.performClick()
                    }
                }
            }
        }
        if (AppConfig.isTranslucentStatus && context is Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(mBinding.toolbar, 0)
        }
        // This is posted so that midetoMapView is read after attach. A null map view counts as
        // landscape: the field gets 0.8 and the button 0.4, while portrait uses 0.9 and 0.8.
        post {
            mBinding.edtInput.setPercentWidth(
                if (midetoMapView?.land != false) {
                    0.8f
                } else {
                    0.9f
                }
            )
            mBinding.btnSave.setPercentWidth(
                if (midetoMapView?.land != false) {
                    0.4f
                } else {
                    0.8f
                }
            )
        }
    }

    override fun finish() {
        hideSoftInput(mBinding.edtInput.editText)
        super.finish()
    }
}
