/*
 * Shows a list of explore items, tracks and points, sorted by a filter and limited by two switches
 * that are stored in MapSettings. getData turns these settings into a sort field and a type. If
 * the network is available, it passes them through loadUserInfo to ResolveUserAction, which hands
 * a LoadExploreTask to loginIfNeeded; that task's callbacks fill mAdapter and advance page. page
 * is the shared state: 0 means a fresh load whose result replaces the list. The view listens on
 * EventBus while attached and updates the rate and like counts of matching items.
 */
package com.mideto.map.sdk.ui.view.track

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.binding.ids.loadUserInfo
import app.binding.ids.notifyStateChange
import app.binding.ids.proceedIfNetworkAvailable
import app.event.EventType
import app.event.MessageEvent
import app.group.AppConfig
import app.group.MapSettings
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemEmptyViewBinding
import com.mideto.map.sdk.databinding.ViewExploreBinding
import com.mideto.map.sdk.entity.ExploreItem
import com.mideto.map.sdk.ui.adapter.track.ExploreAdapter
import com.mideto.map.sdk.ui.view.CustomView
import net.fennora.carman.utils.TranslucentStatusUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("UNCHECKED_CAST")
class ExploreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, private val land: Boolean = true) : CustomView<ViewExploreBinding>(context, attrs) {

    private val TAG = "ExploreView"

    lateinit var mAdapter: ExploreAdapter
    /**
     * Zero-based page index sent with each request; SuccessCallback increments it after every
     * response, and resetting it to 0 makes the next success clear the list before adding items.
     */
    var page = 0

    /**
     * The setter writes both MapSettings and the backing field, but the getter reads only
     * MapSettings, so the stored setting is what every read sees.
     */
    private var trackSwitch = true
        get() = MapSettings.isExploreTrackSwitch()
        set(value) {
            MapSettings.setExploreTrackSwitch(value)
            field = value
        }

    private var pointSwitch = true
        get() = MapSettings.isExplorePointSwitch()
        set(value) {
            MapSettings.setExplorePointSwitch(value)
            field = value
        }
    /**
     * Position 0 selects upload_time, 1 selects rate_num and any other value selects like_num in
     * getData; it also indexes array_filter for the subtitle.
     */
    private var filterPosition = 0
        get() = MapSettings.getExploreFilterType()
        set(value) {
            MapSettings.setExploreFilterType(value)
            field = value
        }

    init {
        inflate(R.layout.view_explore)
        initView()
        if (AppConfig.translucentStatus && context is Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(mBinding.toolbar, 0)
            TranslucentStatusUtil.applyStatusBarMargin(findViewById(R.id.tv_filter_label), 0)
            TranslucentStatusUtil.applyStatusBarMargin(findViewById(R.id.tv_filter), 0)
        }
    }


    /**
     * Turned off at the start of each load so these views cannot start overlapping requests; each
     * callback turns them back on.
     */
    fun clickable(value: Boolean) {
        mBinding.errorView.isClickable = value
        mBinding.retryView.isClickable = value
        mBinding.titleView.isClickable = value
    }

    private fun getData() {
        clickable(false)
        // On a first-page load, C(false) is called; SuccessCallback makes the same call when a
        // response has no items.
        if (page == 0) {
            mBinding.refreshLayout.C(false)
        }
        val filter = when (filterPosition) {
            0 -> "upload_time"
            1 -> "rate_num"
            else -> "like_num"
        }
        // Both switches on sends a null type, tracks only sends "track", and points only sends
        // "point"; for example, trackSwitch true and pointSwitch false gives "track".
        val type = if (trackSwitch) {
            if (pointSwitch) null else "track"
        } else if (pointSwitch) "point" else {
            // Neither tracks nor points selected: show an empty list
            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()
            // No request is made on this path, so clicks are restored here rather than by a
            // callback.
            clickable(true)
            return
        }
        // retry calls finish on this view; doNext resolves the user and continues the request
        // chain.
        proceedIfNetworkAvailable(
            retry = {
                finish()
            },
            doNext = {
                loadUserInfo(ResolveUserAction(this, filter, type))
            }
        )
    }

    private fun initView() {
        mBinding.refreshLayout.D(false)
        mBinding.refreshLayout.C(false)
        mBinding.refreshEnabled = false

        val mStrings = resources.getStringArray(R.array.array_filter)
        // The stored filterPosition must be a valid index into array_filter, otherwise this lookup
        // throws.
        mBinding.subtitle = mStrings[filterPosition]

        // Sets refreshEnabled to the opposite of loadMore; loadMore must already be set on the
        // binding, or the !! throws.
        mBinding.titleView.setOnClickListener { mBinding.refreshEnabled = !mBinding.loadMore!! }
        // The header, footer and empty views act as the three filter options: each sets the
        // matching subtitle and reloads from page 0.
        mBinding.headerView.setOnClickListener {
            mBinding.subtitle = mStrings[0]
            setFilter(0)
        }
        mBinding.footerView.setOnClickListener {
            mBinding.subtitle = mStrings[1]
            setFilter(1)
        }
        mBinding.emptyView.setOnClickListener {
            mBinding.subtitle = mStrings[2]
            setFilter(2)
        }
        mBinding.emptyVisible = trackSwitch
        mBinding.loadMoreEnabled = pointSwitch
        mBinding.errorView.setOnClickListener {
            // emptyVisible gets the opposite of refreshing and trackSwitch takes refreshing's
            // value, then the list reloads from the first page.
            mBinding.emptyVisible = !mBinding.refreshing!!
            trackSwitch = mBinding.refreshing!!
            page = 0
            getData()
        }
        mBinding.retryView.setOnClickListener {
            // Same pattern as the error view: loadMoreEnabled gets the opposite of empty,
            // pointSwitch takes empty's value, and the list reloads from page 0.
            mBinding.loadMoreEnabled = !mBinding.empty!!
            pointSwitch = mBinding.empty!!
            page = 0
            getData()
        }
        @Suppress("ClickableViewAccessibility")
        mBinding.toolbar.setOnTouchListener { _, _ ->
            mBinding.refreshEnabled = false
            // Returning false leaves the touch unconsumed, so the toolbar still handles it
            // normally.
            false
        }
        @Suppress("ClickableViewAccessibility")
        mBinding.listView.setOnTouchListener { _, _ ->
            mBinding.refreshEnabled = false
            // Returning false leaves the touch unconsumed, so list scrolling and item clicks still
            // work.
            false
        }
        mAdapter = ExploreAdapter(land)
        mBinding.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->

            mBinding.refreshEnabled = false

            // Item type 0 posts SHOW_EXPLORE_TRACK with the item's code; any other type posts
            // SHOW_EXPLORE_POINT with its id; a null code or id posts nothing.
            notifyStateChange(
                state = true,
                doNext = {
                    val item = mAdapter.getItem(position) as ExploreItem
                    if (item.itemType == 0) {
                        item.code?.let { EventBus.getDefault().post(MessageEvent(EventType.SHOW_EXPLORE_TRACK).setString(it)) }
                    } else {
                        item.id?.let { EventBus.getDefault().post(MessageEvent(EventType.SHOW_EXPLORE_POINT).setString(it)) }
                    }
                }
            )
        }
        val emptyViewBinding = ItemEmptyViewBinding.inflate(LayoutInflater.from(context))
        emptyViewBinding.text = resources.getString(R.string.saved_no_data)
        mAdapter.setEmptyView(emptyViewBinding.root)
        // The first load runs during construction, and getData is also passed to F on the refresh
        // layout.
        getData()
        mBinding.refreshLayout.F { getData() }
    }
    private fun setFilter(position: Int) {
        filterPosition = position
        mBinding.refreshEnabled = false
        page = 0
        getData()
    }
    override fun onAttachedToWindow() {
        // Paired with unregister in onDetachedFromWindow, so onMessageEvent receives events only
        // while the view is attached.
        EventBus.getDefault().register(this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            EventType.MODIFY_EXPLORE_ITEM -> {
                // Each adapter item whose id matches gets the new rateNum and likeNum and is
                // redrawn on its own; if no item matches, nothing changes.
                val modifyData = event.getSerializable<ExploreItem>()
                mAdapter.data.forEachIndexed { index, data ->
                    if (data.id == modifyData.id) {
                        data.rateNum = modifyData.rateNum
                        data.likeNum = modifyData.likeNum
                        mAdapter.notifyItemChanged(index)
                    }
                }
            }
            else -> {}
        }
    }

}
