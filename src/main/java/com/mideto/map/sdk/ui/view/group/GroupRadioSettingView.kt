/*
 * Lets the user edit a group's radio frequency and color code and send them to the server. Two
 * text inputs start with the group's current radio info. After each edit both values are read
 * again through the getters, and the save control is enabled only when the frequency is in
 * 400.0–470.0 and the code is in 0–15. Tapping the title runs the same check, sends the pair as
 * JSON, stores it on the group and closes the view on success, or shows the server message on
 * failure.
 */
package com.mideto.map.sdk.ui.view.group

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import com.blankj.utilcode.util.GsonUtils
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.Group
import com.mideto.group.bean.GroupRadioInfo
import com.mideto.group.bean.http.GroupSetParamsResponse
import com.mideto.group.callback.ResponseUiCallback
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewGroupRadioSettingBinding
import com.mideto.map.sdk.ui.view.CustomView
import net.fennora.carman.utils.TranslucentStatusUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.config.GroupSdk
import app.dialog.XPopupUtil
import app.event.MessageEvent
import app.group.AppConfig

class GroupRadioSettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val group: Group,
) : CustomView<ViewGroupRadioSettingBinding>(context, attrs) {
    // Always read from the color code input; null while the input is empty
    var colorCode: Int? = null
        get() {
            var code: Int? = null
            val inputText = mBinding.inputView.text
            if (!inputText.isNullOrEmpty()) {
                // toIntOrNull also returns null for text that is not a number, such as "1a", so
                // the getter gives null for unparseable text as well as for empty text.
                code = inputText.toString().toIntOrNull()
            }
            return code
        }

    // Always read from the frequency input; null while the input is empty
    var radioFrequency: Double? = null
        get() {
            var radioFrequency: Double? = null
            val inputText = mBinding.secondInputView.text
            if (!inputText.isNullOrEmpty()) {
                // Same rule as colorCode: "abc" gives null, while "433.5" gives 433.5.
                radioFrequency = inputText.toString().toDoubleOrNull()
            }
            return radioFrequency
        }
    init {
        inflate(R.layout.view_group_radio_setting)
        initView()
        refreshGroupInfo()
    }
    private fun initView(){
        mBinding.secondInputView.hint = "400.0~470.0Mhz"
        mBinding.inputView.hint = "0~15"

        val radioInfo = group.groupRadioInfo
        // Without radio info both inputs stay empty, so both getters return null until the user
        // types.
        radioInfo?.also {info->
            mBinding.secondInputView.text = "${info.radioFrequency}"
            mBinding.inputView.text = "${info.colorCode}"
        }

        if (AppConfig.statusBarMargin && context is Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(mBinding.toolbar, 0)
        }

        mBinding.secondInputView.asCoordinateType()
        mBinding.inputView.asNumberType()

        // Both inputs call saveEnable, so the save control's state follows every change in either
        // field.
        mBinding.secondInputView.afterTextChanged = androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged { saveEnable() }
        mBinding.inputView.afterTextChanged = androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged { saveEnable() }
        mBinding.titleView.setOnClickListener { setGroupParams() }
    }

    private fun saveEnable(){
        val frequency = radioFrequency
        val code = colorCode
        // Both ranges include their ends: "470.0" with "15" enables saving, while "470.1" with
        // "15", or "433.5" with an empty code, disables it.
        val enable = frequency !=null && code !=null && frequency in 400.0 .. 470.0 && code in 0 .. 15
        mBinding.titleView.isEnabled = enable
    }

    private fun setGroupParams() {
        val frequency = radioFrequency
        val code = colorCode

        // Repeats saveEnable's check, so a tap sends only values that are inside both ranges.
        if(frequency ==null || code==null || frequency !in 400.0 .. 470.0 ||  code !in 0 .. 15){
            return
        }

        val param = GsonUtils.toJson(GroupRadioInfo(frequency,code))
        GroupSdk.setRoomParams(group.roomId, param, object : ResponseUiCallback<GroupSetParamsResponse>() {
            override fun onResponse(response: GroupSetParamsResponse?) {
                // The group keeps the exact JSON that was sent, and it changes only after the call
                // succeeds.
                group.params = param
                finish()
            }

            override fun onFailure(error: ErrorResponse) {
                // A failure with no message shows no toast.
                error.message?.also {
                    XPopupUtil.showToast(it)
                }
            }
        })
    }

    override fun finish() {
        super.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {

            else -> {}
        }
    }

    private fun refreshGroupInfo(){

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers while the view is attached and unregisters on detach, so onMessageEvent
        // receives events only during that time.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }
}
