/*
 * Shows one explore track's details and lets the user rate it, like it, or save its track locally.
 * Assigning `item` passes the entity to the data binding and the star bar, and the three click
 * listeners set up in init read that same `item` when tapped. Rating and liking go through a
 * network check, then a user-info load, then a login gate, and only then call the map service. On
 * success they update `item` in place, refresh the view, and post MODIFY_EXPLORE_ITEM with the
 * response info. Saving the track posts MODIFY_TRACK_DETAIL with the track code.
 */
package com.mideto.map.sdk.ui.view.track

import android.content.Context
import android.util.AttributeSet
import com.mideto.http.data.ApiRequest
import com.mideto.http.data.ApiResponseCallback
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewExploreTrackDetailBinding
import com.mideto.map.sdk.entity.ExploreItem
import com.mideto.map.sdk.entity.RateOrLikeRequest
import com.mideto.map.sdk.service.createMapService
import com.mideto.map.sdk.ui.view.CustomView
import com.mideto.map.sdk.ui.view.common.ToolbarView
import com.mideto.map.sdk.ui.view.common.showRatingConfirm
import app.dialog.XPopupUtil
import app.event.EventType
import app.event.MessageEvent
import app.binding.ids.loadUserInfo
import app.binding.ids.loginIfNeeded
import app.binding.ids.proceedIfNetworkAvailable
import org.greenrobot.eventbus.EventBus
import app.search.TrackRepository

class ExploreTrackDetailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, override val toolbar: ToolbarView
) :
    CustomView<ViewExploreTrackDetailBinding>(context, attrs) {

    /**
     * The setter hands the new value to the binding and the star bar before storing it in the
     * backing field; a null item shows zero stars.
     */
    var item: ExploreItem? = null
        set(value) {
            mBinding.item = value
            mBinding.ratingBar.setStar(value?.rateNum?.toFloat() ?: 0F)
            field = value
        }

    companion object {
        const val TAG = "ExploreTrackDetailView"
    }

    init {
        inflate(R.layout.view_explore_track_detail)

        mBinding.rootLayout.setOnClickListener {
            // An iRate of 1 means the track is already rated, so tapping again only shows the
            // rate_fail toast. The rating success handler sets this flag, which blocks a second
            // rating from this view.
            if (item?.iRate == 1) {
                XPopupUtil.showToastRes(R.string.rate_fail)
            } else {
                // A returned rating of 0 means no star was picked, so no request is sent. The
                // rate_tips toast after this call appears as soon as the dialog opens, not after a
                // choice is made.
                XPopupUtil.showRatingConfirm(
                    context,
                    context.getString(R.string.explore_rate),
                    context.getString(R.string.mapbox_ok),
                    context.getString(R.string.mapbox_cancel)
                ) { rate ->
                    if (rate == 0F) return@showRatingConfirm

                    proceedIfNetworkAvailable {
                        // userId comes from the user-info load and is sent with the rating,
                        // together with the item id, which may be null.
                        loadUserInfo { userId, _, _ ->
                            loginIfNeeded {
                                // Of the three callback lambdas, the two-argument one shows
                                // rate_fail, the next shows the group_error_code_1015 toast, and
                                // the last handles a response.
                                createMapService()
                                    .rate(
                                        ApiRequest(
                                            "rate",
                                            RateOrLikeRequest(
                                                "track",
                                                userId,
                                                item?.id,
                                                rate
                                            )
                                        )
                                    )
                                    .enqueue(ApiResponseCallback({ _, _ ->
                                        XPopupUtil.showToastRes(R.string.rate_fail)
                                    }, {
                                        XPopupUtil.showToastRes(R.string.group_error_code_1015)
                                    }, {
                                        // If the response has no info, nothing changes. Otherwise
                                        // the star bar shows the rateNum from the response, not
                                        // the value the user picked.
                                        it?.info?.let { rate ->
                                            item?.iRate = 1
                                            item?.rateNum = rate.rateNum
                                            mBinding.ratingBar.setStar(item?.rateNum?.toFloat() ?: 0F)
                                            EventBus.getDefault().post(
                                                MessageEvent(EventType.MODIFY_EXPLORE_ITEM).setSerializable(
                                                    rate
                                                )
                                            )
                                        }
                                    }))
                            }
                        }
                    }
                }
                // 弹出评分提示
                XPopupUtil.showToastRes(R.string.rate_tips)
            }
        }
        // Each field marked with !! must be non-null. A null throws before saving, so neither the
        // event nor the success toast fires.
        mBinding.subtitleView.setOnClickListener {
            try {
                item?.let {
                    TrackRepository.saveTrack(
                        it.code!!,
                        it.name!!,
                        it.userId!!,
                        it.userName,
                        it.userAvatar,
                        it.createTimestamp,
                        it.trackDistance!!,
                        it.trackDuration!!,
                        it.trackGeojsonText!!,
                        true
                    )

                    // Other screens can use this event to reload the track saved under this code.
                    EventBus.getDefault().post(MessageEvent(EventType.MODIFY_TRACK_DETAIL).setString(it.code!!))

                    XPopupUtil.showToastRes(R.string.share_save_success)

                }
            } catch (e: Exception) {
                // A failure only prints the stack trace; the user sees no message.
                e.printStackTrace()
            }
        }
        // Liking uses the same network, user and login gate as rating but passes no first callback
        // lambda.
        mBinding.titleView.setOnClickListener {
            proceedIfNetworkAvailable {
                loadUserInfo { userId, _, _ ->
                    loginIfNeeded {
                        // 调用点赞
                        createMapService()
                            .like(
                                ApiRequest(
                                    "like",
                                    RateOrLikeRequest("track", userId, item?.id)
                                )
                            )
                            .enqueue(ApiResponseCallback(null, {
                                XPopupUtil.showToastRes(R.string.group_error_code_1015)
                            }, {
                                it?.info?.let { rate ->
                                    item?.iLike = rate.iLike
                                    item?.likeNum = rate.likeNum
                                    // Passes the updated item back to the binding so the like
                                    // fields can refresh; the star bar is not touched here.
                                    mBinding.item = item
                                    EventBus.getDefault().post(
                                        MessageEvent(EventType.MODIFY_EXPLORE_ITEM).setSerializable(
                                            rate
                                        )
                                    )
                                }
                            }))
                    }
                }
            }
        }

        // Called last in init, after the layout is inflated and the listeners are set.
        setToolbarView()
    }

    /**
     * Runs the base toolbar setup first, then sets the explore title.
     */
    override fun setToolbarView() {
        super.setToolbarView()
        toolbar.setTitle(R.string.explore_title)
    }

}
