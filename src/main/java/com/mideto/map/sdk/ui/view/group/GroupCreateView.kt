/*
 * Shows a form for creating a group and submits it when the title is tapped. The user sets the
 * name and passcode in child input views pushed onto the attached map view. The click handlers
 * share state through the binding variables groupName, passcode and showPass, and showPass picks a
 * passcode-protected or an open join type. On success the optional onCreateCallback receives true
 * and the view finishes; on failure any error message is shown as a toast.
 */
package com.mideto.map.sdk.ui.view.group

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import app.config.GroupSdk
import app.dialog.XPopupUtil
import app.group.AppConfig
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.JoinType
import com.mideto.group.bean.http.GroupCreateRequest
import com.mideto.group.bean.http.GroupCreateResponse
import com.mideto.group.callback.ResponseUiCallback
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewGroupCreateBinding
import com.mideto.map.sdk.ui.view.MidetoMapView
import com.mideto.map.sdk.ui.view.CustomView
import com.mideto.map.sdk.ui.view.common.CommonInputView
import net.fennora.carman.utils.TranslucentStatusUtil

class GroupCreateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    var onCreateCallback: ((Boolean) -> Unit)? = null,
) : CustomView<ViewGroupCreateBinding>(context, attrs) {

    /**
     * Starts true, so a new group needs a passcode unless the user toggles it off; the handlers
     * read the binding copy, so both must be kept in step.
     */
    private var showPass = true

    init {
        // Must come before initView, which reads mBinding.
        inflate(R.layout.view_group_create)
        initView()
    }

    private fun initView() {
        mBinding.showPass = showPass
        // Seeding empty strings lets the non-null assertions in the submit handler find values
        // rather than null.
        mBinding.groupName = ""
        mBinding.passcode = ""
        // Toggles whether the new group requires a passcode
        mBinding.coverView.setOnClickListener {
            showPass = !showPass
            mBinding.showPass = showPass
        }
        if (AppConfig.isImmersive && context is Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(mBinding.toolbar, 0)
        }

        // Does nothing if no midetoMapView is attached.
        mBinding.nameLabel.setOnClickListener { _ ->
            midetoMapView?.let { mapView ->
                mapView.startView(
                    CommonInputView(
                        context = context,
                        title = resources.getString(R.string.group_name),
                        text = mBinding.groupName
                    ) { result ->
                        mBinding.groupName = result
                        true
                    }
                )
            }
        }

        // The saved passcode replaces the bound one but leaves showPass unchanged.
        mBinding.privacyLabel.setOnClickListener { _ ->
            midetoMapView?.let { mapView ->
                mapView.startView(
                    GroupPassInputView(
                        context = context,
                        title = resources.getString(R.string.group_passcode),
                        onSaveCallback = { result ->
                            mBinding.passcode = result
                            true
                        }
                    )
                )
            }
        }

        mBinding.titleView.setOnClickListener {
            // An empty name blocks submission without any message.
            if (mBinding.groupName!!.isEmpty()) return@setOnClickListener
            // A passcode is checked only when required: with showPass false and an empty passcode,
            // the request is still sent as JoinType.ALLIN.
            if (mBinding.showPass!! && mBinding.passcode!!.isEmpty()) return@setOnClickListener
            val request =
                if (mBinding.showPass!!) GroupCreateRequest(
                    mBinding.groupName!!,
                    JoinType.NEEDPASSWD,
                    mBinding.passcode!!
                )
                else GroupCreateRequest(mBinding.groupName!!, JoinType.ALLIN)
            GroupSdk.createRoom(
                request,
                callback = object : ResponseUiCallback<GroupCreateResponse>() {
                    override fun onResponse(response: GroupCreateResponse?) {
                        // A null response is still treated as success.
                        onCreateCallback?.invoke(true)
                        finish()
                    }

                    // The view stays open after a failure, so the user can edit and tap again.
                    override fun onFailure(error: ErrorResponse) {
                        error.message?.let { err ->
                            XPopupUtil.showToast(err)
                        }
                    }
                }
            )
        }
    }
}
