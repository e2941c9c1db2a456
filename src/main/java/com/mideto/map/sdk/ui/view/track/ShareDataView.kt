/*
 * Previews a track or waypoint entity and uploads it to the map service with an optional
 * description. The init block binds the entity, sets up the agreement toggle when the map is
 * ready, and wires the submit button. Submit first checks agreement, then runs a network check,
 * user info loading and login before sending the save request. On success it records the owner,
 * updates the local repository and finishes. After layout, focus and clicks on the description
 * field are routed to the map view's edit-text callbacks, so that outside input can trigger
 * submit.
 */
package com.mideto.map.sdk.ui.view.track

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View.OnFocusChangeListener
import com.mideto.http.data.ApiRequest
import com.mideto.http.data.ApiResponseCallback
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewShareDataBinding
import com.mideto.map.sdk.db.entity.TrackEntity
import com.mideto.map.sdk.db.entity.WayPointEntity
import com.mideto.map.sdk.entity.TrackRequest
import com.mideto.map.sdk.entity.WayPointRequest
import com.mideto.map.sdk.enums.PreviewMapType
import com.mideto.map.sdk.service.createMapService
import com.mideto.map.sdk.ui.view.CustomView
import com.mideto.map.sdk.ui.view.common.ToolbarView
import app.binding.ids.loadUserInfo
import app.binding.ids.loginIfNeeded
import app.binding.ids.proceedIfNetworkAvailable
import app.binding.ids.MapManager
import app.dialog.XPopupUtil
import app.search.TrackRepository
import app.search.WayPointRepository

/**
 * The constructor requires type, data and toolbar, so the view cannot be inflated from XML, and
 * the lint warning for that is suppressed.
 */
@SuppressLint("ViewConstructor")
class ShareDataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val type: PreviewMapType,
    val data: Any,
    override val toolbar: ToolbarView
) : CustomView<ViewShareDataBinding>(context, attrs) {
    companion object {
        private const val TAG = "ShareDataView"
    }
    /**
     * Clears the shared toolbar before installing this view's back handler and preview title; init
     * calls it after all binding listeners are set.
     */
    override fun setToolbarView(){
        super.setToolbarView()
        toolbar.apply {
            clear()
            setOnBackClickListener(backClickListener)
            setTitle(R.string.preview_post_title)
        }
    }
    /**
     * inflate must run first, because every line below reads mBinding.
     */
    init {
        inflate(R.layout.view_share_data)
        // At most one binding variable is set; data of any other type leaves both unset, and the
        // submit branch below then does nothing.
        if (data is TrackEntity) mBinding.trackEntity = data
        if (data is WayPointEntity) mBinding.wayPointEntity = data
        mBinding.mapReady = MapManager.mapReady

        MapManager.run {
            if (mapReady) {
                // Sharing starts disabled, so the user must tap agreeCheck, which flips the flag
                // on each tap; the flag is set here before any tap, so the !! in the toggle always
                // has a value.
                mBinding.shareEnabled = false

                mBinding.agreeCheck.setOnClickListener {
                    mBinding.shareEnabled = !mBinding.shareEnabled!!
                }
                mBinding.agreeLink.setOnClickListener {
                    finishCallback?.invoke(null)

                }
            }
        }


        mBinding.btnSubmit.setOnClickListener {
            MapManager.run {
                // The gate only applies when the map is ready. Example: mapReady is false, so
                // shareEnabled was never set and stays null, the condition is false, and submit
                // goes ahead without agreement.
                if (mapReady && mBinding.shareEnabled != true) {
                    XPopupUtil.showConfirm(
                        title = null,
                        content = context.getString(R.string.need_agree_agreement),
                        confirmText = context.getString(R.string.mapbox_ok),
                        null,
                        flag = true,
                        confirmAction = {}
                    )
                    return@setOnClickListener
                }
            }
            when (data) {
                is TrackEntity -> {
                    // The description is copied only when text is non-null; an empty field still
                    // sets an empty string.
                    val request = TrackRequest(data)
                    mBinding.edtDescription.text?.let { request.description = it.toString() }
                    // The order is network check, then user info, then login; only after that are
                    // userId and name written into the request.
                    proceedIfNetworkAvailable {
                        loadUserInfo { userId, name, _ ->
                            loginIfNeeded {
                                request.user_id = userId
                                request.user_name = name

                                // Sent with the "track_edit" action. TrackErrorCodeHandler clears
                                // the stored login user. On success, owner is filled from the
                                // login user only if it was null or empty, so an existing owner is
                                // kept.
                                createMapService()
                                    .saveTrack(
                                        ApiRequest(
                                            "track_edit",
                                            request
                                        )
                                    )
                                    .enqueue(
                                        ApiResponseCallback(
                                            TrackSaveErrorHandler,
                                            TrackErrorCodeHandler,
                                            onSuccess = {

                                                XPopupUtil.showToastRes(R.string.share_success)

                                                //保存用户 ID
                                                if (data.owner.isNullOrEmpty() && MapManager.loginUserInfo != null) data.owner =
                                                    MapManager.loginUserInfo!!.id ?: ""
                                                //update local
                                                TrackRepository.updateTrack(data)
                                                finish()

                                            }
                                        )
                                    )
                            }
                        }
                    }
                }
                is WayPointEntity -> {
                    // Same flow as the track branch but with "way_point_edit", and only
                    // WayPointSaveErrorHandler is passed, so no handler here clears the stored
                    // login.
                    val request = WayPointRequest(data)
                    mBinding.edtDescription.text?.let { request.description = it.toString() }
                    proceedIfNetworkAvailable {
                        loadUserInfo { userId, name, _ ->
                            loginIfNeeded {
                                request.user_id = userId
                                request.user_name = name

                                createMapService()
                                    .saveWayPoint(
                                        ApiRequest(
                                            "way_point_edit",
                                            request
                                        )
                                    )
                                    .enqueue(
                                        ApiResponseCallback(
                                            WayPointSaveErrorHandler,
                                            onSuccess = {

                                                //保存用户 ID
                                                XPopupUtil.showToastRes(R.string.share_success)
                                                if (data.owner.isNullOrEmpty() && MapManager.loginUserInfo != null) data.owner =
                                                    MapManager.loginUserInfo!!.id ?: ""

                                                //update local
                                                WayPointRepository.update(data)
                                                finish()
                                            }
                                        )
                                    )
                            }
                        }
                    }
                }
            }
        }

        // Runs after the listeners so the toolbar's back handler is set on a fully wired view.
        setToolbarView()

        // Hand the description field over to the map view's input callbacks when both are set
        mBinding.edtDescription.post {
            // post defers this until the field is attached; if either map view callback is null,
            // nothing is wired and the field keeps its default behaviour.
            midetoMapView?.editTextAttachCallback.takeUnless { it == null } ?: return@post
            midetoMapView?.editTextDetachCallback.takeUnless { it == null } ?: return@post

            val editText = mBinding.edtDescription
            // Gaining focus hands the field, the submit label and 0 to the attach callback, with a
            // lambda that clicks submit so the agreement gate still applies; losing focus
            // detaches.
            editText.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    midetoMapView?.editTextAttachCallback?.invoke(editText, mBinding.btnSubmit.text.toString(), 0) {
                        mBinding.btnSubmit.performClick()
                    }
                } else {
                    midetoMapView?.editTextDetachCallback?.invoke(editText)
                }
            }
            // A click also attaches, which covers taps while the field already has focus, since
            // the focus listener does not fire again then.
            editText.setOnClickListener {
                midetoMapView?.editTextAttachCallback?.invoke(editText, mBinding.btnSubmit.text.toString(), 0) {
                    mBinding.btnSubmit.performClick()
                }
            }
        }
    }
    /**
     * The keyboard is hidden before super.finish() so it closes on every finish call, including
     * after a successful share.
     */
    override fun finish() {
        hideSoftInput(mBinding.edtDescription)
        super.finish()
    }

}
