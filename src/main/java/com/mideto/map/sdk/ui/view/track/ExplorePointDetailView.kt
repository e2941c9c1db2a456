/*
 * Shows an explored point's details and lets the user rate it, like it, or save it locally as a
 * way point. Rating and liking each pass through handleGuarded, loadUserInfo and loginIfNeeded
 * before calling the map service. On a response with info, they update the shared item in place
 * and post MODIFY_EXPLORE_ITEM on EventBus. Saving writes a WayPointEntity through
 * WayPointRepository and posts MODIFY_WAY_POINT_DETAIL with the point's code.
 */
package com.mideto.map.sdk.ui.view.track

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import app.binding.ids.handleGuarded
import app.binding.ids.loadUserInfo
import app.binding.ids.loginIfNeeded
import app.binding.ids.MapManager
import app.dialog.XPopupUtil
import app.event.EventType
import app.event.MessageEvent
import app.group.AppConfig
import app.search.WayPointRepository
import com.mideto.http.data.ApiRequest
import com.mideto.http.data.ApiResponseCallback
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewExplorePointDetailBinding
import com.mideto.map.sdk.db.entity.WayPointEntity
import com.mideto.map.sdk.entity.ExploreItem
import com.mideto.map.sdk.entity.RateOrLikeRequest
import com.mideto.map.sdk.service.createMapService
import com.mideto.map.sdk.ui.view.CustomView
import com.mideto.map.sdk.ui.view.common.ToolbarView
import com.mideto.map.sdk.ui.view.common.showRatingConfirm
import net.fennora.carman.utils.TranslucentStatusUtil
import org.greenrobot.eventbus.EventBus

class ExplorePointDetailView : CustomView<ViewExplorePointDetailBinding> {

    /**
     * The setter updates the binding and rating bar before storing the value, so a null item or
     * null rateNum shows zero stars.
     */
    var item: ExploreItem? = null
        set(value) {
            mBinding.item = value
            mBinding.ratingBar.setStar(value?.rateNum?.toFloat() ?: 0f)
            field = value
        }

    /**
     * Only attrs gets a default, so every generated overload still requires a toolbar.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, toolbar: ToolbarView) : super(context, attrs) {
        // This is stored first because setToolbarView, called at the end of the constructor, reads
        // it.
        this.toolbar = toolbar
        inflate(R.layout.view_explore_point_detail)
        if (AppConfig.translucentStatus && context is Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(findViewById(R.id.toolbar), 0)
        }

        // Rating is only offered while the point has not been rated yet
        mBinding.rootLayout.setOnClickListener {
            // The dialog opens when item is null or iRate is anything other than 1, for example 0
            // or null.
            if (item == null || item?.iRate != 1) {
                XPopupUtil.showRatingConfirm(context, context.getString(R.string.explore_rate), context.getString(R.string.mapbox_ok), context.getString(R.string.mapbox_cancel)
                ) {
                    // A zero rating sends no request.
                    if (it == 0f) return@showRatingConfirm
                    handleGuarded {
                        loadUserInfo { userId, _, _ ->
                            loginIfNeeded {
                                // The request sends the type "point", the user id, the item id and
                                // the chosen star value.
                                createMapService().rate(ApiRequest("rate", RateOrLikeRequest("point", userId, item?.id, it))).enqueue(ApiResponseCallback(
                                    { _, _ -> XPopupUtil.showToastRes(R.string.rate_fail) },
                                    {
                                        // This callback clears cached user info through MapManager
                                        // before showing its error toast.
                                        MapManager.clearUserInfo(null)
                                        XPopupUtil.showToastRes(R.string.group_error_code_1015)
                                    },
                                    { data ->
                                        val info = data?.info
                                        // Setting iRate to 1 makes later clicks take the rate_fail
                                        // branch, and rateNum is replaced with the server's value.
                                        if (info != null) {
                                            item?.let {
                                                it.iRate = 1
                                                it.rateNum = info.rateNum
                                            }
                                            mBinding.ratingBar.setStar(item?.rateNum?.toFloat() ?: 0f)
                                            EventBus.getDefault().post(MessageEvent(EventType.MODIFY_EXPLORE_ITEM).setSerializable(info))
                                        }
                                    }
                                ))
                            }
                        }
                    }
                }
                // This tip appears on the same click that opens the dialog, without waiting for a
                // choice.
                XPopupUtil.showToastRes(R.string.rate_tips)
            } else {
                XPopupUtil.showToastRes(R.string.rate_fail)
            }
        }
        // Stores the point locally as a way point
        mBinding.subtitleView.setOnClickListener {
            try {
                item?.let {
                    // Each !! throws when code, name, userId or geojson is null. The catch then
                    // swallows it, so no event or toast follows, and a null item does nothing at
                    // all.
                    WayPointRepository.save(WayPointEntity(it.code!!, it.name!!, it.userId!!, it.userName, it.userAvatar, it.createTimestamp, it.geojson!!, visible = true))
                    EventBus.getDefault().post(MessageEvent(EventType.MODIFY_WAY_POINT_DETAIL).setString(it.code!!))
                    XPopupUtil.showToastRes(R.string.share_save_success)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Liking has no prior-state check, so each click sends a request and the server's iLike
        // and likeNum overwrite the local ones.
        mBinding.titleView.setOnClickListener {
            handleGuarded {
                loadUserInfo { userId, _, _ ->
                    loginIfNeeded {
                        // With null as the first callback, that failure path shows nothing.
                        createMapService().like(ApiRequest("like", RateOrLikeRequest("point", userId, item?.id))).enqueue(ApiResponseCallback(null,
                            {
                                MapManager.clearUserInfo(null)
                                XPopupUtil.showToastRes(R.string.group_error_code_1015)
                            },
                            { data ->
                                val info = data?.info
                                if (info != null) {
                                    item?.let {
                                        it.iLike = info.iLike
                                        it.likeNum = info.likeNum
                                    }
                                    // Reassigning the binding refreshes the like fields without
                                    // going through the item setter, so the rating bar is not
                                    // reset.
                                    mBinding.item = item
                                    EventBus.getDefault().post(MessageEvent(EventType.MODIFY_EXPLORE_ITEM).setSerializable(info))
                                }
                            }
                        ))
                    }
                }
            }
        }
        setToolbarView()
    }

    companion object {
        const val TAG = "ExplorePointDetailView"
    }

    /**
     * It is supplied through the constructor rather than by CustomView.
     */
    override val toolbar: ToolbarView

    override fun setToolbarView() {
        super.setToolbarView()
        // The back click reuses backClickListener inherited from CustomView.
        toolbar.setOnBackClickListener(backClickListener)
        toolbar.setTitle(R.string.explore_title)
    }
}
