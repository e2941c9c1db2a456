/*
 * A profile editor for the user's group nickname and colour avatar. GroupUtil.fetchUser fills in
 * the current name and preselects the colour, and the picker lists every LayerColorType value. A
 * CommonInputView edits the nickname. Tapping the title view sends both values to
 * GroupSdk.setUserSetting; any response closes the view, and a failure shows a toast and keeps it
 * open. The nickName field and the adapter's selectedColor are the state that the edit paths write
 * and the save step reads.
 */
package com.mideto.map.sdk.ui.view.group

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.http.SetUserSettingRequest
import com.mideto.group.bean.http.UserSettingResponse
import com.mideto.group.callback.ResponseUiCallback
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewGroupProfileBinding
import com.mideto.map.sdk.enums.InputType
import com.mideto.map.sdk.enums.LayerColorType
import com.mideto.map.sdk.enums.parseColorType
import com.mideto.map.sdk.ui.adapter.ColorPickerAdapter
import com.mideto.map.sdk.ui.view.CustomView
import com.mideto.map.sdk.ui.view.common.CommonInputView
import app.config.GroupSdk
import app.dialog.XPopupUtil
import app.group.AppConfig
import app.group.GroupUtil
import net.fennora.carman.utils.TranslucentStatusUtil

@SuppressLint("ViewConstructor")
class GroupProfileView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    var onSaveCallback: ((String) -> Boolean)? = null
) : CustomView<ViewGroupProfileBinding>(context, attrs) {
    /**
     * Assigned first thing in initView, before any listener can use it.
     */
    private lateinit var mColorAdapter: ColorPickerAdapter
    /**
     * Starts empty and is what the save request sends; only setNickName changes it.
     */
    private var nickName: String = ""

    init {
        inflate(R.layout.view_group_profile)
        initView()
    }

    private fun initView() {
        mColorAdapter =
            ColorPickerAdapter()
        // Tapping a colour makes it the one selection, and the full refresh clears the old
        // highlight.
        mColorAdapter.setOnItemClickListener { _, _, position ->
            mColorAdapter.selectedColor = mColorAdapter.getItem(position)
            mColorAdapter.notifyDataSetChanged()
        }
        mColorAdapter.setData(LayerColorType.values().asList())

        mBinding.setAdapter(mColorAdapter)
        if (AppConfig.isTranslucentEnabled && context is Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(mBinding.toolbar, 0)
        }
        mBinding.infoView.setOnClickListener {
            midetoMapView?.startView(
                CommonInputView(
                    context,
                    title = resources.getString(R.string.group_nickname),
                    text = nickName,
                    inputType = InputType.TEXT,
                    onSaveCallback = { value ->
                        value?.let {
                            // An empty entry is ignored and the previous nickname kept; the
                            // callback returns true in every case.
                            if (it.isNotEmpty()) {
                                setNickName(value)
                            }
                        }
                        true
                    }
                )
            )
        }
        // Fills the name and colour when the user data arrives, mapping the avatar string to a
        // colour through parseColorType.
        GroupUtil.fetchUser {
            setNickName(it.nickName)
            mColorAdapter.selectedColor = parseColorType(it.avatar)
            mColorAdapter.notifyDataSetChanged()
        }
        // Saves the current nickname and the value of the selected colour together in one request.
        mBinding.titleView.setOnClickListener {
            GroupSdk.setUserSetting(
                SetUserSettingRequest(nickName = nickName, avatar = mColorAdapter.selectedColor.value),
                object : ResponseUiCallback<UserSettingResponse>() {
                    override fun onResponse(response: UserSettingResponse?) {
                        this@GroupProfileView.finish()
                    }

                    override fun onFailure(error: ErrorResponse) {
                        error.message?.let { XPopupUtil.showToast(it) }
                    }
                })
        }
    }

    /**
     * Updates the shown name and the saved field together so the label always matches what will be
     * sent.
     */
    private fun setNickName(value: String) {
        mBinding.setName(value)
        nickName = value
    }
}
